// Stand-in for Tencent's push SDK (TPNS), not served: keeps the push settings the app gives it.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * In this stub each setter only writes its value to the tpns preferences; the real SDK uses these
 * settings for logging and the vendor push channels.
 */
public final class XGPushConfig {

    private XGPushConfig() {
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("tpns", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
        store(context).edit().putBoolean("debug", debug).apply();
    }

    public static void enableOtherPush(Context context, boolean enable) {
        store(context).edit().putBoolean("other_push", enable).apply();
    }

    public static void setMiPushAppId(Context context, String id) {
        store(context).edit().putString("mi_app_id", id).apply();
    }

    public static void setMiPushAppKey(Context context, String key) {
        store(context).edit().putString("mi_app_key", key).apply();
    }

    public static void setMzPushAppId(Context context, String id) {
        store(context).edit().putString("mz_app_id", id).apply();
    }

    public static void setMzPushAppKey(Context context, String key) {
        store(context).edit().putString("mz_app_key", key).apply();
    }

    public static void setOppoPushAppId(Context context, String id) {
        store(context).edit().putString("oppo_app_id", id).apply();
    }

    public static void setOppoPushAppKey(Context context, String key) {
        store(context).edit().putString("oppo_app_key", key).apply();
    }
}
