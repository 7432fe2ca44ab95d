package com.payment.handler;

import android.app.Activity;

import pay.QPayPlatform;

/**
 * Relays QQ wallet's result to the QPay platform: openApi reads the result intent.
 */
public class QWalletPayHandler {
    public final Activity activity;
    public final QPayPlatform platform;
    public final c.n.d.a.a.a_2 openApi;

    public QWalletPayHandler(Activity activity) {
        this.activity = activity;
        platform = new QPayPlatform(activity);
        openApi = platform.api;
    }
}
