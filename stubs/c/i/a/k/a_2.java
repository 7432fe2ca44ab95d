// Stand-in for the app's HTTP client (not served), under the shrunk names its callers use: a GET
// request.
package c.i.a.k;

public class a_2<T> extends c.i.a.k.d.e_2 {

    public a_2(String url) {
        super("GET", url);
    }
}
