// Stand-in for the OkGo HTTP client (not served): the response of a request, handed to the
// callback's hooks.
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;
    private final byte[] bytes;
    private final Throwable exception;

    public Response(int code, T body, byte[] bytes, Throwable exception) {
        this.code = code;
        this.body = body;
        this.bytes = bytes;
        this.exception = exception;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int code() {
        return code;
    }

    /** The body: the text of an answer, or a download's file; null when there is none. */
    public T body() {
        return body;
    }

    /** An answer's body as it came, or null. */
    public byte[] bytes() {
        return bytes;
    }

    /** Why the request failed: the connection's error, or null when the server answered. */
    public Throwable getException() {
        return exception;
    }
}
