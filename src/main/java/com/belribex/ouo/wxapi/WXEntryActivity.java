package com.belribex.ouo.wxapi;

import a.b.g.b.e_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import c.f.a.i.a.a_2;
import c.m.d.a.e.b_2;
import c.m.d.a.e.c_2;
import c.m.d.a.e.d_2;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.belribex.ouo.R;

public class WXEntryActivity extends Activity implements d_2 {
    public c_2 api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = a_2.ʻ(this, getString(R.string.m2), true);
        ((b_2) api).ʻ(getString(R.string.m2));
        ((b_2) api).ʻ(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replace the stored intent so later getIntent() calls see this one rather than the intent
        // that created the activity.
        setIntent(intent);
        ((b_2) api).ʻ(intent, this);
    }

    @Override
    public void ʻ(c.m.d.a.b.b_2 baseResp) {
        // error code 0 is success, type 1 is the auth response
        if(baseResp.errCode == 0 && baseResp.getType() == 1) {
            final SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            final String code = authResp.code;
            // Receivers must register for this action and read the code under wechat_code_data.
            Intent intent = new Intent("wechat_login_action");
            intent.putExtra("wechat_code_data", code);
            e_2.ʻ(this).ʻ(intent);
        }
        // Runs for every response, so failed or non-auth responses just close the screen with no
        // broadcast.
        finish();
    }

    @Override
    public void ʻ(c.m.d.a.b.a_2 req) {

    }
}
