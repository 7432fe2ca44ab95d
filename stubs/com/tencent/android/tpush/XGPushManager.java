// Stand-in for Tencent's push SDK (TPNS), not served: keeps for the app what the push service would.
// Registering makes and keeps a device token; binding keeps the account; tags are kept per operation
// name; unregistering drops the token. A call that can't succeed reports failure with a code.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class XGPushManager {
    public static final int ERROR_NOT_REGISTERED = 10001;
    public static final int ERROR_EMPTY_ACCOUNT = 10002;

    private XGPushManager() {
    }

    /**
     * Unlike the real SDK, which gets the token from the push servers and reports later, this stub
     * makes a random token locally and calls back before returning.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences store = XGPushConfig.store(context);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (registered(context, callback)) {
            XGPushConfig.store(context).edit().remove("token").apply();
            callback.onSuccess(null, 0);
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        if (!registered(context, callback)) {
            return;
        }
        if (TextUtils.isEmpty(account)) {
            callback.onFail(account, ERROR_EMPTY_ACCOUNT, "the account is empty");
            return;
        }
        XGPushConfig.store(context).edit().putString("account", account).apply();
        callback.onSuccess(account, 0);
    }

    public static void delAllAccount(Context context, XGIOperateCallback callback) {
        if (registered(context, callback)) {
            XGPushConfig.store(context).edit().remove("account").apply();
            callback.onSuccess(null, 0);
        }
    }

    public static void addTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        if (registered(context, callback)) {
            Set<String> kept = new HashSet<>(tags(context, operateName));
            kept.addAll(tags);
            saveTags(context, operateName, kept, callback);
        }
    }

    public static void deleteTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        if (registered(context, callback)) {
            Set<String> kept = new HashSet<>(tags(context, operateName));
            kept.removeAll(tags);
            saveTags(context, operateName, kept, callback);
        }
    }

    public static void cleanTags(Context context, String operateName, XGIOperateCallback callback) {
        if (registered(context, callback)) {
            saveTags(context, operateName, new HashSet<String>(), callback);
        }
    }

    private static boolean registered(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.store(context).getString("token", null) != null) {
            return true;
        }
        callback.onFail(null, ERROR_NOT_REGISTERED, "the device is not registered");
        return false;
    }

    /**
     * Here tags are kept apart per operation name; the real SDK treats operateName as a label and
     * keeps one tag set per device.
     */
    private static Set<String> tags(Context context, String operateName) {
        return XGPushConfig.store(context).getStringSet("tags." + operateName, new HashSet<String>());
    }

    private static void saveTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        XGPushConfig.store(context).edit().putStringSet("tags." + operateName, tags).apply();
        callback.onSuccess(operateName, 0);
    }
}
