package com.payment.handler;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * On WeChat's response, hands the activity's result intent to the WxPay platform, whose result rule
 * sends the pay broadcast.
 */
public class WXPayResultHandler implements IWXAPIEventHandler {
    public final WXPayHandler handler;

    public WXPayResultHandler(WXPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        handler.platform.handleResult(handler.activity.getIntent());
    }
}
