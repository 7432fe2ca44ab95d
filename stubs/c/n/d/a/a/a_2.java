// Stand-in for QQ wallet's open API (not served), under the shrunk names its callers use. Billing
// isn't rebuilt: QQ counts as not installed, so a payment answers unpaid, unless a test's own call
// sets qqInstalled. Result intents from QQ are turned into the response the caller reads.
package c.n.d.a.a;

import android.content.Intent;

public class a_2 {
    /** Only a test's own call sets this. */
    public static boolean qqInstalled = false;

    public final String appId;
    /** The last payment request handed to QQ. */
    public c.n.d.a.b.b.a_2 lastRequest;

    a_2(String appId) {
        this.appId = appId;
    }

    /** Whether QQ is installed. */
    public boolean ʻ() {
        return qqInstalled;
    }

    /** Whether the installed QQ offers the named API ("pay"). */
    public boolean ʻ(String api) {
        return qqInstalled && "pay".equals(api);
    }

    /** Hands a payment request to QQ. */
    public boolean ʻ(c.n.d.a.b.b.a_2 request) {
        if (!qqInstalled || !request.ʻ()) {
            return false;
        }
        lastRequest = request;
        return true;
    }

    /**
     * Reads QQ's result intent (extras retCode, retMsg, payByWeChat) and hands the response to the
     * listener; false when the intent carries no result.
     */
    public boolean ʻ(Intent intent, c.n.d.a.a.b_2 listener) {
        if (intent == null || !intent.hasExtra("retCode")) {
            return false;
        }
        c.n.d.a.b.b.b_2 response = new c.n.d.a.b.b.b_2(intent.getBooleanExtra("payByWeChat", false));
        response.ʻ = intent.getIntExtra("retCode", -1);
        response.ʼ = intent.getStringExtra("retMsg");
        listener.ʻ(response);
        return true;
    }
}
