/*
 * Tests PayManager's three pay platforms with SDKs that cannot complete a payment here. Results
 * reach the callback registered in setUp through a broadcast, and that callback appends "platform
 * code message". nextResult pumps the main looper until a result has arrived. The tests cover each
 * platform's unpaid answer, the QQ wallet request that PayManager builds, and the rejection of bad
 * platforms and orders.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private Activity activity;
    private PayManager manager;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PayManager();
        manager.register(activity, (platform, code, message) -> results.add(platform + " " + code + " " + message));
    }

    @After
    public void tearDown() {
        // qqInstalled is static, so it is reset after every test to keep one test's setting out of
        // the next.
        IOpenApi.qqInstalled = false;
    }

    /** Waits for the result broadcast (AliPay answers from a background task). */
    private String nextResult() throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each round so that
        // a posted broadcast gets delivered.
        for (int i = 0; i < 3000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no pay result", !results.isEmpty());
        // Each result is removed as it is read, so successive calls return the results in arrival
        // order.
        return results.remove(0);
    }

    private static String qpayOrder() throws Exception {
        // A QPay order with every field filled in; the tests blank one field at a time to reach
        // each failure.
        return new JSONObject().put("appId", "1000000000").put("bargainorId", "b1").put("nonce", "n1")
                .put("pubAcc", "").put("tokenId", "t1").put("sign", "s1").toString();
    }

    @Test
    public void eachPlatformAnswersUnpaidThroughTheBroadcast() throws Exception {
        // Alipay's SDK, with no Alipay app and no network, answers resultStatus 5000.
        manager.pay(activity, PayManager.PLATFORM_ALIPAY, "app_id=2021000000000000&biz_content=%7B%7D&sign=x");
        // 5000 therefore shows up as platform 1, code 4 and an empty message.
        assertEquals("1 4 ", nextResult());

        manager.pay(activity, PayManager.PLATFORM_QPAY, qpayOrder());
        assertEquals("2 3 QQ not install", nextResult());

        manager.pay(activity, PayManager.PLATFORM_WXPAY, "{}");
        assertEquals("3 3 WX not support pay", nextResult());

        // After unregister, a result sent straight through the QPay platform object must not reach
        // the callback, even after idling.
        manager.unregister(activity);
        manager.getPlatform(activity, PayManager.PLATFORM_QPAY).sendResult(PayManager.RESULT_SUCCESS, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void qpayFillsTheRequestForQq() throws Exception {
        // With QQ reported as installed, the request goes to the API object and no result arrives
        // yet.
        IOpenApi.qqInstalled = true;
        manager.pay(activity, PayManager.PLATFORM_QPAY, qpayOrder());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        // The API object keeps its last request. The callback scheme is qwallet plus the order's
        // appId, the order's sign becomes sig with type HMAC-SHA1, and serialNumber has 16
        // characters.
        PayApi request = ((QPayPlatform) manager.getPlatform(activity, PayManager.PLATFORM_QPAY)).api.lastRequest;
        assertEquals("qwallet1000000000", request.callbackScheme);
        assertEquals("s1", request.sig);
        assertEquals("HMAC-SHA1", request.sigType);
        assertEquals(16, request.serialNumber.length());

        // A non-JSON order and a blank sign both fail at parsing. A blank tokenId passes parsing
        // and fails checkParams instead.
        manager.pay(activity, PayManager.PLATFORM_QPAY, "not json");
        assertEquals("2 1 QPay parse order failed", nextResult());
        manager.pay(activity, PayManager.PLATFORM_QPAY, new JSONObject(qpayOrder()).put("sign", "").toString());
        assertEquals("2 1 QPay parse order failed", nextResult());
        manager.pay(activity, PayManager.PLATFORM_QPAY, new JSONObject(qpayOrder()).put("tokenId", "").toString());
        assertEquals("2 1 QPay checkParams failed", nextResult());
    }

    @Test
    public void platformAndOrderRules() {
        // An empty order and an unknown platform number throw at once instead of answering through
        // the broadcast.
        assertThrows(IllegalArgumentException.class, () -> manager.pay(activity, PayManager.PLATFORM_WXPAY, ""));
        assertThrows(IllegalArgumentException.class, () -> manager.pay(activity, 5, "{}"));
        // Platform 4 has no platform object, so the check refuses it.
        assertThrows(IllegalArgumentException.class, () -> manager.pay(activity, 4, "{}"));
        assertNull(manager.getPlatform(activity, 4));
    }
}
