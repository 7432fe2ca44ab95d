/*
 * Wraps Toast.makeText with the same arguments and returns the toast unshown, so callers still
 * call show.
 */
package com.app.main.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's plain toast.
 */
public final class AppToast {

    private AppToast() {
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
