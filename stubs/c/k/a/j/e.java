// Stand-in for the app's download client (not served), under the shrunk names its callers use: the
// response of a download; ʻ() is its body.
package c.k.a.j;

public class e<T> {
    private final T body;
    private final Throwable exception;

    public e(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T ʻ() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
