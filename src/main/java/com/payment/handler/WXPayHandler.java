package com.payment.handler;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import pay.WxPayPlatform;

/**
 * Relays WeChat's pay result to the WxPay platform: wxApi reads the result intent.
 */
public class WXPayHandler {
    public final Activity activity;
    public final WxPayPlatform platform;
    public final IWXAPI wxApi;

    public WXPayHandler(Activity activity) {
        this.activity = activity;
        platform = new WxPayPlatform(activity);
        wxApi = platform.api;
    }
}
