/*
 * Runs one payment for a screen through pay.PayManager. The constructor registers this object as
 * PayManager's callback. pay turns the pay type into a platform id and starts the payment with the
 * order info. For the QQ wallet and WeChat platforms, it then puts a result-intent handler in
 * registry.handlers under that platform id. PayManager's results and local failures from fail both
 * reach onPayResult, which passes them to callback. release drops the registration and clears the
 * handlers.
 */
package com.core.app.pay;

import android.app.Activity;
import android.content.Context;

import com.core.platform.PlatformRegistry;

import pay.PayManager;
import pay.PayPlatform;
import pay.QPayPlatform;
import pay.WxPayPlatform;

/**
 * One payment of a screen through pay.PayManager: pays an order with the platform of a pay type
 * (1 WeChat, 2 Alipay, 3 QQ wallet) and hands the result to callback.
 */
public class PayHelper implements PayManager.PayCallback {

    public interface Callback {
        void onPayResult(int resultCode, String message);
    }

    public final Activity activity;
    public final Context context;
    public final PayManager payManager = new PayManager();
    public final PlatformRegistry registry = new PlatformRegistry();
    public boolean activityResultReceived;
    public Callback callback;

    public PayHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
        payManager.register(activity, this);
    }

    /** PayManager's platform id for a pay type, or -1. */
    public static int platformOf(int payType) {
        // Example: pay type 2 gives PLATFORM_ALIPAY; any other type, such as 0 or 4, gives -1.
        switch (payType) {
            case 1:
                return PayManager.PLATFORM_WXPAY;
            case 2:
                return PayManager.PLATFORM_ALIPAY;
            case 3:
                return PayManager.PLATFORM_QPAY;
            default:
                return -1;
        }
    }

    public void pay(int payType, String orderInfo) {
        int platform = platformOf(payType);
        try {
            // If starting the payment throws a RuntimeException, it is reported as a failure with
            // the exception's message and no handler is registered.
            payManager.pay(activity, platform, orderInfo);
        } catch (RuntimeException e) {
            fail(e.getMessage());
            return;
        }
        // The platforms whose app answers through a result intent take the activity's results.
        PayPlatform payPlatform = payManager.getPlatform(activity, platform);
        if (payPlatform instanceof QPayPlatform) {
            // A handler answers false when the result intent has no data, so it does not claim
            // that result. put replaces any handler left by an earlier payment on the same
            // platform.
            registry.handlers.put(platform, (requestCode, resultCode, data) -> {
                if (data == null) {
                    return false;
                }
                ((QPayPlatform) payPlatform).handleResult(data);
                return true;
            });
        } else if (payPlatform instanceof WxPayPlatform) {
            registry.handlers.put(platform, (requestCode, resultCode, data) -> {
                if (data == null) {
                    return false;
                }
                ((WxPayPlatform) payPlatform).handleResult(data);
                return true;
            });
        }
    }

    public void fail(String message) {
        // Reports a failure with platform -1 and RESULT_FAIL, so local failures reach callback by
        // the same path as PayManager's results.
        onPayResult(-1, PayManager.RESULT_FAIL, message);
    }

    @Override
    public void onPayResult(int platform, int resultCode, String message) {
        // With no callback set, the result is dropped; the platform id is never passed on.
        if (callback != null) {
            callback.onPayResult(resultCode, message);
        }
    }

    public void release() {
        payManager.unregister(context);
        registry.handlers.clear();
    }
}
