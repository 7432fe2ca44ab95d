package com.core.app.util.analytics;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * The app's analytics wrapper. No analytics service is wired in, so events are only logged.
 */
public final class Analytics {
    public static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void track(String event, Map<String, Object> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void trackProperty(String event, String key, Object value) {
        track(event, Collections.singletonMap(key, value));
    }
}
