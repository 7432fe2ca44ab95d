// Stand-in for QQ wallet's open API factory (not served), under the shrunk name its callers use.
package c.n.d.a.a;

import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    public static a_2 ʻ(Context context, String appId) {
        return new a_2(appId);
    }
}
