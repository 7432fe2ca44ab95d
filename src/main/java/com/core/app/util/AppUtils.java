package com.core.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public final class AppUtils {

    private AppUtils() {
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The folder of the app's image cache, made when missing. */
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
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
