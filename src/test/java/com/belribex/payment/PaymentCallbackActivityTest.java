/*
 * Drives PaymentCallbackActivity with QQ wallet and WeChat pay result intents and checks the
 * platform, code and message reported for each. Before every test a new PayManager is registered
 * with a callback that appends "platform code message" to results. Each test then asserts the
 * whole sequence of results at once.
 */
package com.belribex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pay.PayManager;
import pay.WeChatSide;

@RunWith(RobolectricTestRunner.class)
public class PaymentCallbackActivityTest {
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        new PayManager().register(RuntimeEnvironment.getApplication(),
                (platform, code, message) -> results.add(platform + " " + code + " " + message));
    }

    /**
     * Every delivery, whatever the result, must end with the activity finishing.
     */
    private void deliver(Intent result) {
        PaymentCallbackActivity activity =
                Robolectric.buildActivity(PaymentCallbackActivity.class, result).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The scheme is qwallet followed by the appId that the QPay orders in PayManagerTest use.
     * retMsg is "m" plus the code, so each message can be matched to its intent.
     */
    private static Intent qwallet(int retCode, boolean byWeChat) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("qwallet1000000000://pay"))
                .putExtra("retCode", retCode).putExtra("retMsg", "m" + retCode).putExtra("payByWeChat", byWeChat);
    }

    /**
     * Only the error code is set; WeChatSide wraps the response in the extras WeChat sends back.
     */
    private static Intent wechat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return WeChatSide.resultIntent(resp);
    }

    @Test
    public void qqWalletResults() {
        deliver(qwallet(0, false));
        deliver(qwallet(-1, false));
        deliver(qwallet(-3, false));
        deliver(qwallet(0, true));
        // As asserted, retCode 0 maps to code 0, -1 maps to 2 and -3 maps to 1. A retCode 0 with
        // payByWeChat true is reported as 1, not 0.
        assertEquals(List.of("2 0 m0", "2 2 m-1", "2 1 m-3", "2 1 m0"), results);
    }

    @Test
    public void weChatPayResults() {
        deliver(wechat(0));
        deliver(wechat(-2));
        deliver(wechat(-1));
        // A sign-in response is not a pay response and adds no entry: four deliveries leave three
        // results. Codes 0, -2 and -1 become 0, 2 and 1, and the failure message carries the raw
        // -1.
        deliver(WeChatSide.resultIntent(new SendAuth.Resp()));
        assertEquals(List.of("3 0 WxPay success", "3 2 WxPay cancel", "3 1 WxPay failed: -1"), results);
    }
}
