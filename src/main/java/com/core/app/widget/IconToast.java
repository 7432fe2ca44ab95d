/*
 * Lays out an icon over a line of text in a padded, translucent dark box, and wraps it in a short
 * toast centred on the screen. The caller still has to call show on the returned toast.
 */
package com.core.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an icon above its text, in the middle of the screen.
 */
public final class IconToast {

    private IconToast() {
    }

    public static Toast make(Context context, String text, Drawable icon) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xcc000000);
        // 16 dp of padding, truncated to whole pixels; at density 3 this is 48.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(context);
        image.setImageDrawable(icon);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(0xffffffff);
        view.addView(image);
        view.addView(message);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
