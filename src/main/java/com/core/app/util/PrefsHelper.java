package com.core.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public final class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** The settings of the app of this context (the system keeps the file cached). */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /** Whether the user refused a permission with "don't ask again". */
    public boolean isPermissionRefused() {
        return prefs.getBoolean("permission_refused", false);
    }

    public void setPermissionRefused(boolean refused) {
        prefs.edit().putBoolean("permission_refused", refused).apply();
    }

    /** Whether playing a video on a mobile network asks first (on until turned off). */
    public boolean isMobilePlayConfirmEnabled() {
        return prefs.getBoolean("mobile_play_confirm", true);
    }

    public void setMobilePlayConfirmEnabled(boolean enabled) {
        prefs.edit().putBoolean("mobile_play_confirm", enabled).apply();
    }
}
