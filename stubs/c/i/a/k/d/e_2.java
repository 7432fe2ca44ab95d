// Stand-in for the app's HTTP client (not served), under the shrunk names its callers use: a
// request with its parameters. It hands on to HttpURLConnection off the main thread and calls back
// on the main thread; GET sends the parameters in the query, POST as a form, or in the query when
// the request has a body of its own.
package c.i.a.k.d;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e_2 {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final String method;
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();
    public Object tag;
    public byte[] body;
    public String contentType;

    public e_2(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public e_2 tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sets a parameter; the flags (replace) are accepted as the client takes them. */
    public e_2 params(String key, String value, boolean... replace) {
        params.put(key, value);
        return this;
    }

    public e_2 params(String key, int value, boolean... replace) {
        return params(key, String.valueOf(value), replace);
    }

    /** The request's body, sent as it is. */
    public e_2 body(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
        return this;
    }

    public void execute(final c.i.a.c.a_2 callback) {
        EXECUTOR.execute(() -> {
            final c.i.a.j.e_2 response = send(callback);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response.code() >= 200 && response.code() < 300) {
                    callback.ʼ(response);
                } else {
                    callback.ʻ(response);
                }
            });
        });
    }

    private c.i.a.j.e_2 send(c.i.a.c.a_2 callback) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            boolean form = post && body == null;
            String target = form || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form ? query.toString().getBytes(StandardCharsets.UTF_8) : body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            long total = connection.getContentLengthLong();
            return new c.i.a.j.e_2(code, in == null ? new byte[0] : read(in, code < 400 ? callback : null, total), null);
        } catch (Exception e) {
            return new c.i.a.j.e_2(-1, (byte[]) null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reads the body, telling the callback (if any) on the main thread after each chunk. */
    private static byte[] read(InputStream in, c.i.a.c.a_2 callback, long total) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                if (callback != null) {
                    final long read = out.size();
                    new Handler(Looper.getMainLooper()).post(() -> callback.onProgress(read, total));
                }
            }
            return out.toByteArray();
        }
    }
}
