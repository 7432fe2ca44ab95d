package com.toolkit.lib.ui.util;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Small view helpers.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A time in milliseconds as the device's date and time, e.g. "2026-12-31 23:59". */
    public static String formatTime(Context context, long time) {
        return DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
    }
}
