package com.core.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppUtils {

    private AppUtils() {
    }

    /** The height of the system's status bar, in pixels. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Whether the app was launched before this call; the first call of an install records the
     * launch, so it answers false once and true after.
     */
    public static boolean hasLaunchedBefore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_utils", Context.MODE_PRIVATE);
        boolean launched = prefs.getBoolean("has_launched", false);
        if (!launched) {
            prefs.edit().putBoolean("has_launched", true).apply();
        }
        return launched;
    }
}
