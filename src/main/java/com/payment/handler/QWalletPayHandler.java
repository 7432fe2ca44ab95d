package com.payment.handler;

import android.app.Activity;

import com.tencent.mobileqq.openpay.api.IOpenApi;

import pay.QPayPlatform;

/**
 * Relays QQ wallet's result to the QPay platform: openApi reads the result intent.
 */
public class QWalletPayHandler {
    public final Activity activity;
    public final QPayPlatform platform;
    public final IOpenApi openApi;

    public QWalletPayHandler(Activity activity) {
        this.activity = activity;
        platform = new QPayPlatform(activity);
        openApi = platform.api;
    }
}
