/*
 * Registers a WechatLoginReceiver for wechat_login_action as soon as it is constructed. Its
 * WechatCodeHandler passes each received code straight to the caller's Callback until unregister
 * is called.
 */
package com.app.main.util;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belribex.ouo.receiver.WechatLoginReceiver;

/**
 * Listens for the code of a WeChat sign-in (sent by WXEntryActivity) and hands it to its caller.
 */
public class LoginManager {

    public interface Callback {
        void onWechatCode(String code);
    }

    public static class WechatCodeHandler implements WechatLoginReceiver.WechatLoginCallback {
        public final Callback callback;

        public WechatCodeHandler(Callback callback) {
            this.callback = callback;
        }

        public void handleCode(String code) {
            callback.onWechatCode(code);
        }
    }

    public final Context context;
    public final WechatLoginReceiver receiver = new WechatLoginReceiver();

    public LoginManager(Context context, Callback callback) {
        this.context = context;
        receiver.setListener(new WechatCodeHandler(callback));
        // Registration happens in the constructor, so each instance stays registered, with its
        // callback reachable, until unregister runs.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("wechat_login_action"));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
