package com.core.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state, for the app's context given once at the start of its screens.
 */
public final class NetworkUtils {
    private static Context context;
    /** Whether the network was a mobile one at the last update. */
    public static boolean isMobile;

    private NetworkUtils() {
    }

    public static void init(Context context) {
        NetworkUtils.context = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Reads the network's kind into isMobile. */
    public static void update() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        isMobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
