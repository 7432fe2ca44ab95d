/*
 * Pays through QQ Wallet. The constructor reads app_id from the config and creates the SDK API.
 * pay checks that QQ is installed and supports pay, then builds a PayApi request from the JSON
 * order string and hands it to QQ. The outcome arrives later as an intent, which handleResult
 * passes to the SDK; its listener maps the PayResponse to a result code and reports it with
 * sendResult. Each failure inside pay is reported through sendResult rather than thrown.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：QQ钱包支付平台接口<br>
 * <p>
 */
public class QPayPlatform extends PayPlatform
{
    public String appId;

    public IOpenApi api;

    public QPayPlatform(Context context)
    {
        super(context);

        // getParam throws a RuntimeException when Pay.xml lacks a QPay element or a non-empty
        // app_id, so construction fails and PayManager caches nothing.
        appId = getParam("app_id");

        api = OpenApiFactory.getInstance(context, appId);
    }

    @Override
    public void pay(Activity activity, String orderInfo)
    {
        if (!api.isMobileQQInstalled())
        {
            Log.e("QPay", "QPay not install");
            sendResult(PayManager.RESULT_NOT_INSTALL, "QQ not install");
            return;
        }

        if (!api.isMobileQQSupportApi("pay"))
        {
            Log.e("QPay", "QPay not support pay");
            sendResult(PayManager.RESULT_NOT_SUPPORT, "QQ not support pay");
            return;
        }

        try
        {
            JSONObject json = new JSONObject(orderInfo);

            PayApi req = new PayApi();
            // Each getString throws JSONException when its key is absent; the catch below reports
            // it as RESULT_FAIL.
            req.appId = json.getString("appId");
            req.bargainorId = json.getString("bargainorId");
            req.nonce = json.getString("nonce");
            req.pubAcc = json.getString("pubAcc");
            req.tokenId = json.getString("tokenId");
            // The callback scheme is built from the appId in the order, not from the configured
            // one.
            req.callbackScheme = "qwallet" + req.appId;
            req.pubAccHint = json.optString("pubAccHint");
            // The signature may come as sig or, failing that, sign; with neither, the
            // JSONException thrown here takes the same path as a missing field.
            String sig = json.optString("sig");
            if (TextUtils.isEmpty(sig))
            {
                sig = json.optString("sign");
            }
            if (TextUtils.isEmpty(sig))
            {
                throw new JSONException("No value for sig and sign");
            }
            req.sig = sig;
            req.sigType = "HMAC-SHA1";
            // Each call gets a fresh serial number and a timestamp in seconds, e.g. 1234567890123
            // ms becomes 1234567890.
            req.serialNumber = generateOrderNo();
            req.timeStamp = System.currentTimeMillis() / 1000L;

            if (req.checkParams())
            {
                api.execApi(req);
            }
            else
            {
                Log.e("QPay", "QPay checkParams failed: " + orderInfo);
                sendResult(PayManager.RESULT_FAIL, "QPay checkParams failed");
            }
        }
        catch (JSONException e)
        {
            Log.e("QPay", "QPay parse order failed: " + orderInfo, e);
            sendResult(PayManager.RESULT_FAIL, "QPay parse order failed");
        }
    }

    public void handleResult(Intent data)
    {
        api.handleIntent(data, new IOpenApiListener()
        {
            @Override
            public void onOpenResponse(BaseResponse baseResponseInfo)
            {
                // Responses that are not pay responses produce no result broadcast.
                if (!(baseResponseInfo instanceof PayResponse))
                {
                    return;
                }

                PayResponse response = (PayResponse) baseResponseInfo;

                String message = response.retMsg;
                if (response.isSuccess())
                {
                    // A successful response paid through WeChat rather than QQ is reported as
                    // RESULT_FAIL.
                    if (!response.isPayByWeChat())
                    {
                        sendResult(PayManager.RESULT_SUCCESS, message);
                    }
                    else
                    {
                        Log.e("QPay", "QPay success but by WeChat: " + message);
                        sendResult(PayManager.RESULT_FAIL, message);
                    }
                }
                else
                {
                    // A retCode of -1 is treated as user cancel; any other failure code becomes
                    // RESULT_FAIL, with the code written to the log.
                    if (response.retCode == -1)
                    {
                        sendResult(PayManager.RESULT_CANCEL, message);
                    }
                    else
                    {
                        Log.e("QPay", "QPay failed: " + response.retCode + " : " + message);
                        sendResult(PayManager.RESULT_FAIL, message);
                    }
                }
            }
        });
    }

    @Override
    public String getPlatformName()
    {
        return "QPay";
    }
}
