// Stand-in for the app's HTTP client (not served), under the shrunk names its callers use: the
// response of a request, handed to the callback's hooks.
package c.i.a.j;

public class e_2 {
    private final int code;
    private final byte[] bytes;
    private final Throwable exception;

    public e_2(int code, String body, Throwable exception) {
        this(code, body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8), exception);
    }

    public e_2(int code, byte[] bytes, Throwable exception) {
        this.code = code;
        this.bytes = bytes;
        this.exception = exception;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int code() {
        return code;
    }

    /** The body as UTF-8 text, or null. */
    public String body() {
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The body as it came, or null. */
    public byte[] bytes() {
        return bytes;
    }

    /** Why the request failed: the connection's error, or null when the server answered. */
    public Throwable getException() {
        return exception;
    }
}
