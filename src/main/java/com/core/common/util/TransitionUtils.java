package com.core.common.util;

import android.app.Activity;

import com.belribex.ouo.R;

/**
 * The slide of the app's screens: in from the right on opening, out to the right on closing.
 */
public final class TransitionUtils {

    private TransitionUtils() {
    }

    public static void applyTransition(Activity activity, boolean enter) {
        if (enter) {
            activity.overridePendingTransition(R.anim.q, 0);
        } else {
            activity.overridePendingTransition(0, R.anim.r);
        }
    }
}
