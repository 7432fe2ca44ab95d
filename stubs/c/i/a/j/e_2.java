// Stand-in for the app's HTTP client (not served), under the shrunk names its callers use: the
// response of a request, handed to the callback's hooks.
package c.i.a.j;

public class e_2 {
    private final int code;
    private final String body;
    private final Throwable exception;

    public e_2(int code, String body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int code() {
        return code;
    }

    public String body() {
        return body;
    }

    /** Why the request failed: the connection's error, or null when the server answered. */
    public Throwable getException() {
        return exception;
    }
}
