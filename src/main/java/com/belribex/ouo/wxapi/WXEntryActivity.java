/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent hand the delivered intent
 * to an IWXAPI, which calls back onResp or onReq on this activity. A successful SendAuth response
 * has its code rebroadcast inside the app, and the activity finishes after every response.
 */
package com.belribex.ouo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belribex.ouo.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.m2), true);
        api.registerApp(getString(R.string.m2));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps a later getIntent() returning this newest delivery
        // rather than the original launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A successful auth response
        if(baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds only because the check above confirmed a COMMAND_SENDAUTH response.
            final SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            final String code = authResp.code;
            Intent intent = new Intent("wechat_login_action");
            intent.putExtra("wechat_code_data", code);
            // Receivers must register for "wechat_login_action" locally and read the
            // "wechat_code_data" extra.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Failures and non-auth responses also finish here, so the activity never stays open.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
