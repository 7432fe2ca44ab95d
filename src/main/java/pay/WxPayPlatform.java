/*
 * Pays through WeChat. The constructor reads app_id from the config, creates the SDK API and
 * registers the app. pay checks the installed app's API level, then sends a PayReq built from the
 * JSON order string. The outcome arrives later as an intent that handleResult passes to the SDK,
 * whose handler maps the pay response's error code to a result code reported through sendResult.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：微信支付平台接口<br>
 * <p>
 */
public class WxPayPlatform extends PayPlatform
{
    public String appId;

    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI api;

    public WxPayPlatform(Context context)
    {
        super(context);

        // Throws a RuntimeException when Pay.xml has no WxPay element or its app_id is missing or
        // empty, so the platform is not created.
        appId = getParam("app_id");

        api = WXAPIFactory.createWXAPI(context, appId);

        // 将该app注册到微信
        api.registerApp(appId);
    }

    @Override
    public void pay(Activity activity, String orderInfo)
    {
        // An API level below the pay minimum ends the call with RESULT_NOT_SUPPORT, and no request
        // is sent.
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT)
        {
            Log.e("WxPay", "WxPay not support pay");
            sendResult(PayManager.RESULT_NOT_SUPPORT, "WX not support pay");
            return;
        }

        try
        {
            // The order keys are all lowercase, e.g. appid and prepayid; any missing key throws
            // JSONException, which is reported as RESULT_FAIL.
            JSONObject json = new JSONObject(orderInfo);

            PayReq request = new PayReq();
            request.appId = json.getString("appid");
            request.sign = json.getString("sign");
            request.prepayId = json.getString("prepayid");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.partnerId = json.getString("partnerid");
            request.packageValue = json.getString("package");

            // The outcome is not known here; it is reported only once handleResult processes
            // WeChat's reply.
            api.sendReq(request);
        }
        catch (JSONException e)
        {
            Log.e("WxPay", "WxPay parse order failed: " + orderInfo, e);
            sendResult(PayManager.RESULT_FAIL, "WxPay parse order failed");
        }
    }

    /**
     * Requests are ignored. Responses other than pay responses produce no result broadcast.
     */
    public void handleResult(Intent data)
    {
        api.handleIntent(data, new IWXAPIEventHandler()
        {
            @Override
            public void onReq(BaseReq baseReq)
            {
            }

            @Override
            public void onResp(BaseResp baseResp)
            {
                // 根据 baseResp 中的字段进行处理
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
                {
                    // For example, ERR_OK becomes RESULT_SUCCESS with the fixed message WxPay
                    // success, and ERR_USER_CANCEL becomes RESULT_CANCEL.
                    int errCode = baseResp.errCode;
                    // Any code other than OK and user cancel is a failure, and the code is included
                    // in the message.
                    if (errCode == BaseResp.ErrCode.ERR_OK)
                    {
                        sendResult(PayManager.RESULT_SUCCESS, "WxPay success");
                    }
                    else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
                    {
                        sendResult(PayManager.RESULT_CANCEL, "WxPay cancel");
                    }
                    else
                    {
                        Log.e("WxPay", "WxPay failed: " + baseResp.errCode);
                        sendResult(PayManager.RESULT_FAIL, "WxPay failed: " + baseResp.errCode);
                    }
                }
            }
        });
    }

    @Override
    public String getPlatformName()
    {
        return "WxPay";
    }
}
