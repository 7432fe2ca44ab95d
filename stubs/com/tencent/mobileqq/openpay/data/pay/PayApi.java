// Stand-in for QQ wallet's payment request (not served).
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String bargainorId;
    public String nonce;
    public String pubAcc;
    public String pubAccHint;
    public String tokenId;
    public String callbackScheme;
    public String sig;
    public String sigType;
    public String serialNumber;
    /** In seconds. */
    public long timeStamp;

    /** The parameter check: every required field is filled. */
    public boolean checkParams() {
        for (String field : new String[]{appId, bargainorId, nonce, tokenId, callbackScheme, sig, sigType, serialNumber}) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
