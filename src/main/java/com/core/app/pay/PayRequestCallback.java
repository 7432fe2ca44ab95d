/*
 * Takes the backend's answer to an order request. Code "0" with non-empty data sends that data as
 * order info to helper.pay for payType; anything else ends the payment through helper.fail with
 * the server's msg.
 */
package com.core.app.pay;

import android.text.TextUtils;

import com.core.app.model.BaseResponse;
import com.core.app.net.JsonCallback;
import com.core.app.util.ErrorHandler;
import com.lzy.okgo.model.Response;

/**
 * The answer of an order request: the order info goes to the pay type's platform.
 */
public class PayRequestCallback extends JsonCallback<BaseResponse<String>> {
    public final PayHelper helper;
    public final int payType;

    public PayRequestCallback(PayHelper helper, int payType) {
        // BaseResponse.class is only the fallback: this class's type argument,
        // BaseResponse<String>, is what JsonCallback parses into.
        super(BaseResponse.class);
        this.helper = helper;
        this.payType = payType;
    }

    @Override
    public void onResult(Object result) {
        @SuppressWarnings("unchecked")
        BaseResponse<String> response = (BaseResponse<String>) result;
        if ("0".equals(response.getCode()) && !TextUtils.isEmpty(response.getData())) {
            helper.pay(payType, response.getData());
        } else {
            helper.fail(response.getMsg());
        }
    }

    @Override
    public void onError(Response<String> error) {
        super.onError(error);
        // A failed request is reported through ErrorHandler and also ends the payment with a null
        // message, so the callback still gets a result.
        ErrorHandler.handle(helper.activity, error);
        helper.fail(null);
    }
}
