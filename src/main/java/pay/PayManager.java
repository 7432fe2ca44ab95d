/*
 * Routes a payment request to a per-platform implementation and delivers the outcome to a single
 * callback. pay checks its arguments, and getPlatform creates or reuses a PayPlatform for the id.
 * That platform later reports through a local broadcast with the action app.intent.action.PAYMENT.
 * PayResultReceiver turns the broadcast's platform name back into an id and passes it, with the
 * result code and message, to currentCallback. register must run before results arrive, because
 * until then the receiver is not listening. unregister stops listening, drops the callback and
 * releases each cached platform.
 */
package pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 功能：支付管理器<br>
 * <p>
 */
public class PayManager
{
    /**
     * Ids used by pay, getPlatform and the receiver, which maps the platform names AliPay, QPay
     * and WxPay to these values.
     */
    public static final int PLATFORM_ALIPAY = 1;
    public static final int PLATFORM_QPAY = 2;
    public static final int PLATFORM_WXPAY = 3;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_NOT_INSTALL = 3;
    public static final int RESULT_NOT_SUPPORT = 3;
    public static final int RESULT_OTHER = 4;

    public interface PayCallback
    {
        void onPayResult(int platform, int resultCode, String resultMessage);
    }

    public class PayResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!"app.intent.action.PAYMENT".equals(intent.getAction()))
            {
                return;
            }

            // With no callback registered, the broadcast is dropped before any of the checks
            // below.
            PayCallback callback = currentCallback;
            if (callback == null)
            {
                return;
            }

            // A broadcast missing any extra throws on the main thread instead of being ignored;
            // sendResult always puts all three.
            if (!intent.hasExtra("extra_platform"))
            {
                throw new RuntimeException("Payment result not contains extra_platform");
            }

            if (!intent.hasExtra("extra_result_code"))
            {
                throw new RuntimeException("Payment result not contains extra_result_code");
            }

            if (!intent.hasExtra("extra_result_msg"))
            {
                throw new RuntimeException("Payment result not contains extra_result_msg");
            }

            String platformStr = intent.getStringExtra("extra_platform");
            int platform = -1;
            if ("AliPay".equals(platformStr))
            {
                platform = PayManager.PLATFORM_ALIPAY;
            }
            else if ("QPay".equals(platformStr))
            {
                platform = PayManager.PLATFORM_QPAY;
            }
            else if ("WxPay".equals(platformStr))
            {
                platform = PayManager.PLATFORM_WXPAY;
            }
            // Names must match exactly, e.g. WxPay maps to 3 but wxpay leaves -1 and throws.
            if (platform == -1)
            {
                throw new IllegalArgumentException("Payment platform is invalid: " + platformStr);
            }

            // -1 is the default when the extra is missing or not an int, so -1 can never be
            // delivered as a result code.
            int resultCode = intent.getIntExtra("extra_result_code", -1);
            if (resultCode == -1)
            {
                throw new IllegalArgumentException("Payment resultCode is invalid: " + resultCode);
            }

            String resultMessage = intent.getStringExtra("extra_result_msg");

            PayCallback current = currentCallback;
            if (current != null)
            {
                current.onPayResult(platform, resultCode, resultMessage);
            }
        }
    }

    public PayResultReceiver receiver;
    public IntentFilter filter;
    public PayCallback currentCallback;
    /**
     * Cache of created platforms keyed by id; entries stay after releaseAll.
     */
    public SparseArray<PayPlatform> platforms;

    public PayManager()
    {
        receiver = new PayResultReceiver();
        filter = new IntentFilter();
        filter.addAction("app.intent.action.PAYMENT");
        platforms = new SparseArray<>();
    }

    /**
     * Returns the cached platform for the id or builds one, passing the activity as its Context.
     * The QPay and WxPay constructors read assets/Pay.xml, so a missing setting throws here.
     * Unknown ids throw before anything is cached.
     */
    public PayPlatform getPlatform(Activity activity, int platform)
    {
        PayPlatform payPlatform = platforms.get(platform);
        if (payPlatform != null)
        {
            return payPlatform;
        }

        switch (platform)
        {
            case PLATFORM_ALIPAY:
            {
                payPlatform = new AliPayPlatform(activity);
                break;
            }
            case PLATFORM_QPAY:
            {
                payPlatform = new QPayPlatform(activity);
                break;
            }
            case PLATFORM_WXPAY:
            {
                payPlatform = new WxPayPlatform(activity);
                break;
            }
            case 4:
            {
                // no platform is created for 4, so null is cached and returned
                break;
            }
            default:
            {
                throw new IllegalArgumentException("platform is invalid: " + platform);
            }
        }

        // Reached only after construction succeeds; if a constructor throws, nothing is stored and
        // the next call tries again.
        platforms.put(platform, payPlatform);

        return payPlatform;
    }

    public void pay(Activity activity, int platform, String orderInfo)
    {
        if (activity == null)
        {
            throw new IllegalArgumentException("activity can not be null");
        }
        // Accepts ids 1 through 3, the platforms that getPlatform creates.
        if (platform < PLATFORM_ALIPAY || platform > PLATFORM_WXPAY)
        {
            throw new IllegalArgumentException("platform is invalid: " + platform);
        }
        if (TextUtils.isEmpty(orderInfo))
        {
            throw new IllegalArgumentException("orderInfo can not be null or empty");
        }

        PayPlatform payPlatform = getPlatform(activity, platform);
        // The outcome comes back asynchronously through the broadcast, not from this call.
        payPlatform.pay(activity, orderInfo);
    }

    public void register(Context context, PayCallback callback)
    {
        // Removing first means a repeated register leaves a single registration, so each broadcast
        // reaches the callback once.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        // Only one callback is held; a later register replaces the earlier one.
        currentCallback = callback;
    }

    public void unregister(Context context)
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        currentCallback = null;
        releaseAll();
    }

    /**
     * Calls release on each cached platform and skips null entries, such as the one getPlatform
     * stores for id 4.
     */
    public final void releaseAll()
    {
        int count = platforms.size();
        for (int i = 0; i < count; i++)
        {
            int key = platforms.keyAt(i);
            PayPlatform platform = platforms.get(key);
            if (platform != null)
            {
                platform.release();
            }
        }
    }
}
