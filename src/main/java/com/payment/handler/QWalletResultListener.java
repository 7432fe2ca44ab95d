package com.payment.handler;

import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * On QQ wallet's response, hands the activity's result intent to the QPay platform, whose result
 * rule sends the pay broadcast.
 */
public class QWalletResultListener implements IOpenApiListener {
    public final QWalletPayHandler handler;

    public QWalletResultListener(QWalletPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        handler.platform.handleResult(handler.activity.getIntent());
    }
}
