/*
 * Owns one OfflineReceiver whose listener, an OfflineSessionCallback for activity, is set once in
 * the constructor. register subscribes it through LocalBroadcastManager to four actions: token
 * expired, signed on elsewhere, sign-in forbidden and account forbidden. unregister removes it, so
 * the two calls must be paired over the screen's life.
 */
package com.app.main.util;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.main.base.OfflineSessionCallback;
import com.belribex.ouo.receiver.OfflineReceiver;
import com.core.app.screen.BaseActivity;

/**
 * Listens, while a screen lives, for the network layer's word that the session is over.
 */
public class LifecycleHelper {
    public final BaseActivity activity;
    public final OfflineReceiver receiver = new OfflineReceiver();

    public LifecycleHelper(BaseActivity activity) {
        this.activity = activity;
        receiver.setListener(new OfflineSessionCallback(activity));
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("token_expired_action");
        filter.addAction("multiple_sign_on_action");
        filter.addAction("login_account_forbid_action");
        filter.addAction("normal_account_forbid_action");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, and
        // delivers them on the main thread.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
