/*
 * Runs an Alipay payment off the main thread and turns the SDK's result map into a result code
 * broadcast. pay starts an AliPayTask with the activity, this platform and the order string.
 * doInBackground calls the SDK's payV2 and keeps the platform. onPostExecute then maps
 * resultStatus to a PayManager code and reports it through sendResult.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 功能：支付宝支付平台接口<br>
 * <p>
 */
public class AliPayPlatform extends PayPlatform
{
    public AliPayPlatform(Context context)
    {
        super(context);
    }

    @Override
    public void pay(Activity activity, String orderInfo)
    {
        AliPayTask task = new AliPayTask();
        task.execute(activity, this, orderInfo);
    }

    @Override
    public String getPlatformName()
    {
        return "AliPay";
    }

    public static class AliPayTask extends AsyncTask<Object, Void, Map<String, String>>
    {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so it
         * is filled in by the time the result arrives.
         */
        public PayPlatform platform;

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public void onPostExecute(Map<String, String> payResult)
        {
            String resultStatus = payResult.get("resultStatus");
            String resultMessage = payResult.get("result");

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000"))
            {
                platform.sendResult(PayManager.RESULT_SUCCESS, resultMessage);
            }
            else if (TextUtils.equals(resultStatus, "6001"))
            {
                platform.sendResult(PayManager.RESULT_CANCEL, resultMessage);
            }
            else if (TextUtils.equals(resultStatus, "5000"))
            {
                platform.sendResult(PayManager.RESULT_OTHER, resultMessage);
            }
            else
            {
                // Any status not matched above, including a missing resultStatus key, lands here
                // and is reported as RESULT_FAIL.
                Log.e("AliPay", "AliPay failed: " + resultStatus + ", " + resultMessage);
                platform.sendResult(PayManager.RESULT_FAIL, resultMessage);
            }
        }

        @Override
        public Map<String, String> doInBackground(Object... params)
        {
            // The argument order must match the execute call in pay (activity, platform, order
            // string); any other order fails with a ClassCastException.
            Activity activity = (Activity) params[0];
            platform = (PayPlatform) params[1];
            String orderInfo = (String) params[2];
            PayTask task = new PayTask(activity);
            return task.payV2(orderInfo, true);
        }
    }
}
