/*
 * Reads display metrics and the configuration's screen layout into a map keyed as the device JSON
 * expects, and records in private preferences whether the app has started. Both methods return a
 * new HashMap of boxed values. getStartState writes to preferences only on its first call after
 * install.
 */
package commons.plugin.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures what DeviceInfo.update takes, under the names of the device JSON.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static Map<String, Object> getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits. For example, a normal screen gives 2, which indexes
        // "normal" in sizes.
        int sizeFlag = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int aspectFlag = screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        String[] sizes = {"undefined", "small", "normal", "large", "xlarge"};

        Map<String, Object> info = new HashMap<>();
        info.put("width", metrics.widthPixels);
        info.put("height", metrics.heightPixels);
        info.put("wxh", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("density", metrics.density);
        info.put("densityDpi", metrics.densityDpi);
        info.put("screenSizeFlag", sizeFlag);
        // The mask allows values up to 15, so any value past the five-entry table maps to
        // "undefined" instead of going out of bounds.
        info.put("screenSizeDesc", sizeFlag < sizes.length ? sizes[sizeFlag] : "undefined");
        info.put("screenAspectFlag", aspectFlag);
        info.put("screenAspectDesc", aspectFlag == Configuration.SCREENLAYOUT_LONG_YES ? "long"
                : aspectFlag == Configuration.SCREENLAYOUT_LONG_NO ? "notlong" : "undefined");
        return info;
    }

    /**
     * appIsStart: whether the app had started before this call; the first call of an install
     * records the start.
     */
    public static Map<String, Object> getStartState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_util", Context.MODE_PRIVATE);
        boolean started = prefs.getBoolean("app_is_start", false);
        if (!started) {
            // apply() writes to disk asynchronously, but the value in memory changes at once, so a
            // second call, even immediately after, returns true.
            prefs.edit().putBoolean("app_is_start", true).apply();
        }
        Map<String, Object> state = new HashMap<>();
        state.put("appIsStart", started);
        return state;
    }
}
