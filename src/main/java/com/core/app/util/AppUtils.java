package com.core.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.main.model.UserBean;
import com.app.main.util.AccountUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** The time the moment times are told against: now, in milliseconds. */
    public static long getTimeBase(Context context) {
        return System.currentTimeMillis();
    }

    /** A moment's time (seconds) told against timeBase: 刚刚, N分钟前, N小时前, N天前, or its date. */
    public static String formatTime(long timeBase, long timeSeconds) {
        long minutes = (timeBase / 1000 - timeSeconds) / 60;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeSeconds * 1000));
    }

    /** The signed-in user, as the stored account has it. */
    public static UserBean getCurrentUser(Context context) {
        UserBean user = new UserBean();
        user.uid = AccountUtil.store(context).getString("uid", null);
        return user;
    }

    /** Whether the signed-in account is restricted from following. */
    public static boolean isRestricted(Context context) {
        return AccountUtil.store(context).getBoolean("restricted", false);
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
