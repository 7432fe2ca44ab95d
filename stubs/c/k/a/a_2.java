// Stand-in for the app's download client (not served), under the shrunk names its callers use:
// ʻ(url) makes a GET request.
package c.k.a;

import java.io.File;

public final class a_2 {

    private a_2() {
    }

    public static c.k.a.k.b.c_2<File, ?> ʻ(String url) {
        return new c.k.a.k.b.c_2<File, c.k.a.k.b.c_2>(url);
    }
}
