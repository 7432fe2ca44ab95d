// Stand-in for QQ wallet's payment response (not served).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    private final boolean payByWeChat;

    public PayResponse(boolean payByWeChat) {
        this.payByWeChat = payByWeChat;
    }

    /** Whether the payment was made through WeChat. */
    public boolean isPayByWeChat() {
        return payByWeChat;
    }
}
