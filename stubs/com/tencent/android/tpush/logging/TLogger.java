// Stand-in for Tencent's push SDK (TPNS) logger, not served: writes to the Android log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public final class TLogger {

    private TLogger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
