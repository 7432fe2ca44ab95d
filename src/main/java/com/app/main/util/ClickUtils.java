package com.app.main.util;

import android.os.SystemClock;

/**
 * Tells a second tap that comes too soon after the first.
 */
public final class ClickUtils {
    public static final long MIN_INTERVAL = 800;
    private static long lastClick = -MIN_INTERVAL;

    private ClickUtils() {
    }

    /** True when the last tap was less than MIN_INTERVAL ms ago; each call counts as a tap. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL;
        lastClick = now;
        return fast;
    }
}
