// Stand-in for QQ wallet's base response (not served): the result code (0 success) and its message.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
