// Stand-in for the ad-id SDK (not served): an advertising id made once for the install and kept.
package com.google.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class WID {

    private WID() {
    }

    public static String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
