/*
 * A TextureView that swallows a RuntimeException thrown while detaching from the window, but only
 * when its message mentions detachFromGLContext. Every other exception is rethrown unchanged.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class BaseTextureView extends TextureView {

    public BaseTextureView(Context context) {
        super(context);
    }

    public BaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (RuntimeException e) {
            String msg = e.getLocalizedMessage();
            // An exception with no message is rethrown as well.
            if (msg == null || !msg.contains("detachFromGLContext")) {
                throw e;
            }
        }
    }
}
