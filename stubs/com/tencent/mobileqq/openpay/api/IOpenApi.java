// Stand-in for QQ wallet's open API (not served). Billing isn't rebuilt: QQ counts as not
// installed, so a payment answers unpaid, unless a test's own call sets qqInstalled. Result intents
// from QQ are turned into the response the caller reads.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class IOpenApi {
    /** Only a test's own call sets this. */
    public static boolean qqInstalled = false;

    public final String appId;
    /** The last payment request handed to QQ. */
    public PayApi lastRequest;

    IOpenApi(String appId) {
        this.appId = appId;
    }

    public boolean isMobileQQInstalled() {
        return qqInstalled;
    }

    /** Whether the installed QQ offers the named API ("pay"). */
    public boolean isMobileQQSupportApi(String api) {
        return qqInstalled && "pay".equals(api);
    }

    /** Hands a payment request to QQ. */
    public boolean execApi(PayApi request) {
        if (!qqInstalled || !request.checkParams()) {
            return false;
        }
        lastRequest = request;
        return true;
    }

    /**
     * Reads QQ's result intent (extras retCode, retMsg, payByWeChat) and hands the response to the
     * listener; false when the intent carries no result.
     */
    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        if (intent == null || !intent.hasExtra("retCode")) {
            return false;
        }
        PayResponse response = new PayResponse(intent.getBooleanExtra("payByWeChat", false));
        response.retCode = intent.getIntExtra("retCode", -1);
        response.retMsg = intent.getStringExtra("retMsg");
        listener.onOpenResponse(response);
        return true;
    }
}
