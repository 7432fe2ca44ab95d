package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stops intercepting while more than one pointer is down, so children can handle multi-touch.
 */
public class PreviewRecyclerView extends RecyclerView {
  public boolean multiTouch;

  public PreviewRecyclerView(Context context) {
    super(context);
  }

  public PreviewRecyclerView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public PreviewRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  /** Shows the item at position. */
  public void scrollToItem(int position) {
    scrollToPosition(position);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent motionEvent) {
    // A cancel ends the gesture as the last pointer lifting does.
    // dispatchTouchEvent runs before the intercept check, so the flag is already current there.
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        this.multiTouch = false;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        this.multiTouch = true;
        break;
    }
    return super.dispatchTouchEvent(motionEvent);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_UP:
        this.multiTouch = false;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        this.multiTouch = true;
        break;
    }
    // While a second pointer is down, leave the gesture to the children.
    return !this.multiTouch && super.onInterceptTouchEvent(motionEvent);
  }
}
