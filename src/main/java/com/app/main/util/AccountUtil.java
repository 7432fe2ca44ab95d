package com.app.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account the app keeps: its token and uid.
 */
public final class AccountUtil {

    private AccountUtil() {
    }

    public static SharedPreferences store(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The session is over: the token goes, the uid stays for signing in again. */
    public static void handleTokenExpired(Context context) {
        store(context).edit().remove("token").apply();
    }

    /** Clears the stored account. */
    public static void logout(Context context) {
        store(context).edit().clear().apply();
    }
}
