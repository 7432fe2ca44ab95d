/*
 * Routes payment-result intents to one of two SDK handlers. Intents whose scheme starts with
 * "qwallet" go to a QWalletPayHandler, and all others go to a WXPayHandler. Each handler is
 * created on first use and kept in its field for intents that later arrive through onNewIntent.
 * The activity finishes right after dispatching.
 */
package com.belribex.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payment.handler.QWalletPayHandler;
import com.payment.handler.QWalletResultListener;
import com.payment.handler.WXPayHandler;
import com.payment.handler.WXPayResultHandler;

/**
 * The callback activity of wx pay and qq wallet pay
 */
public class PaymentCallbackActivity extends Activity {

    public WXPayHandler wxHandler;
    public QWalletPayHandler qwalletHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // A null scheme falls to the WeChat branch. For example, "qwallet1" goes to QQ Wallet,
        // while null or any other scheme goes to WeChat.
        if(intent.getScheme() != null && intent.getScheme().startsWith("qwallet")) {
            if(qwalletHandler == null) {
                qwalletHandler = new QWalletPayHandler(this);
            }
            qwalletHandler.openApi.handleIntent(intent, new QWalletResultListener(qwalletHandler));
            finish();
        } else {
            if(wxHandler == null) {
                wxHandler = new WXPayHandler(this);
            }
            wxHandler.wxApi.handleIntent(intent, new WXPayResultHandler(wxHandler));
            finish();
        }
    }

}
