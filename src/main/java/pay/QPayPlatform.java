package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：QQ钱包支付平台接口<br>
 * <p>
 */
public class QPayPlatform extends PayPlatform
{
    public String appId;

    public c.n.d.a.a.a_2 api;

    public QPayPlatform(Context context)
    {
        super(context);

        // The app_id is read from Pay.xml, so construction throws if it is missing or empty.
        appId = getParam("app_id");

        api = c.n.d.a.a.c_2.ʻ(context, appId);
    }

    @Override
    public void pay(Activity activity, String orderInfo)
    {
        if (!api.ʻ())
        {
            Log.e("QPay", "QPay not install");
            sendResult(PayManager.RESULT_NOT_INSTALL, "QQ not install");
            return;
        }

        if (!api.ʻ("pay"))
        {
            Log.e("QPay", "QPay not support pay");
            sendResult(PayManager.RESULT_NOT_SUPPORT, "QQ not support pay");
            return;
        }

        try
        {
            // appId, bargainorId, nonce, pubAcc and tokenId are required. pubAccHint is optional.
            // Parse errors are reported as RESULT_FAIL rather than thrown.
            JSONObject json = new JSONObject(orderInfo);

            c.n.d.a.b.b.a_2 req = new c.n.d.a.b.b.a_2();
            req.ʻ = json.getString("appId");
            req.ˋ = json.getString("bargainorId");
            req.ˉ = json.getString("nonce");
            req.ʿ = json.getString("pubAcc");
            req.ˈ = json.getString("tokenId");
            // Derived from the order's appId. For example, "123" becomes "qwallet123".
            req.ʾ = "qwallet" + req.ʻ;
            req.ˆ = json.optString("pubAccHint");
            // "sig" is preferred. "sign" is used only when "sig" is absent or empty.
            String sig = json.optString("sig");
            if (TextUtils.isEmpty(sig))
            {
                sig = json.optString("sign");
            }
            if (TextUtils.isEmpty(sig))
            {
                throw new JSONException("No value for sig and sign");
            }
            req.ˏ = sig;
            req.ˎ = "HMAC-SHA1";
            // A new local number is generated for every payment call.
            req.ʽ = generateOrderNo();
            // Seconds, not milliseconds.
            req.ˊ = System.currentTimeMillis() / 1000L;

            if (req.ʻ())
            {
                api.ʻ(req);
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

    /**
     * The response is delivered by broadcast through sendResult, not returned. Responses of any
     * other type are ignored.
     */
    public void handleResult(Intent data)
    {
        api.ʻ(data, new c.n.d.a.a.b_2()
        {
            @Override
            public void ʻ(c.n.d.a.b.a.b_2 baseResponseInfo)
            {
                if (!(baseResponseInfo instanceof c.n.d.a.b.b.b_2))
                {
                    return;
                }

                c.n.d.a.b.b.b_2 response = (c.n.d.a.b.b.b_2) baseResponseInfo;

                String message = response.ʼ;
                if (response.ʻ())
                {
                    if (!response.ʽ())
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
                    // A response code of -1 is reported as a cancel. Every other unsuccessful code
                    // is reported as a failure.
                    if (response.ʻ == -1)
                    {
                        sendResult(PayManager.RESULT_CANCEL, message);
                    }
                    else
                    {
                        Log.e("QPay", "QPay failed: " + response.ʻ + " : " + message);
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
