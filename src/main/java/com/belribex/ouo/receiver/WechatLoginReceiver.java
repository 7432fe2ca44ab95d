/*
 * Forwards the code carried by a wechat_login_action broadcast to the registered listener. The
 * listener is cast to LoginManager.WechatCodeHandler, so it must implement that type.
 */
package com.belribex.ouo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.main.util.LoginManager;

public class WechatLoginReceiver extends BroadcastReceiver {
    
    public WechatLoginCallback listener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // The extra is read before the action check and passed on as it is, even when it is null.
        String code = intent.getStringExtra("wechat_code_data");
        if ("wechat_login_action".equals(intent.getAction())) {
            WechatLoginCallback callback = listener;
            if (callback != null) ((LoginManager.WechatCodeHandler) callback).handleCode(code);
        }
    }
    
    public void setListener(WechatLoginCallback listener) {
        this.listener = listener;
    }
    
    public interface WechatLoginCallback {
    }
}
