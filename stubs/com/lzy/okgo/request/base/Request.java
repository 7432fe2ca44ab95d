// Stand-in for the OkGo HTTP client (not served): a request with its parameters. It hands on to
// HttpURLConnection off the main thread and calls back on the main thread. GET sends the parameters
// in the query, POST as a form, or in the query when the request has a body of its own. With a
// FileCallback the answer's body is written into the callback's file; otherwise it is read as text.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public abstract class Request<T, R extends Request> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** A download tells its progress after each step of this many bytes, and at its end. */
    private static final int PROGRESS_STEP = 64 * 1024;

    public final String method;
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();
    public Object tag;
    public byte[] body;
    public String contentType;

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T, R> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sets a parameter; the flags (replace) are accepted as the client takes them. */
    public Request<T, R> params(String key, String value, boolean... replace) {
        // The replace flags are ignored in this stub, so every call overwrites the key; in OkGo,
        // passing false adds a further value under the same key instead.
        params.put(key, value);
        return this;
    }

    public Request<T, R> params(String key, int value, boolean... replace) {
        return params(key, String.valueOf(value), replace);
    }

    /** The request's body, sent as it is. */
    public Request<T, R> body(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final AbsCallback<T> callback) {
        if (callback instanceof FileCallback) {
            download((FileCallback) callback);
            return;
        }
        final AbsCallback<String> textCallback = (AbsCallback<String>) callback;
        // In this stub the text path never calls onStart; OkGo calls onStart on the main thread
        // before sending, whatever the callback type.
        EXECUTOR.execute(() -> {
            final Response<String> response = send(textCallback);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response.code() >= 200 && response.code() < 300) {
                    textCallback.onSuccess(response);
                } else {
                    textCallback.onError(response);
                }
            });
        });
    }

    private Response<String> send(AbsCallback<String> callback) {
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
            // These timeouts are set by this stub; OkGo's default is 60 seconds for connecting and
            // for reading.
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
            byte[] bytes = in == null ? new byte[0] : read(in, code < 400 ? callback : null, total);
            return new Response<>(code, new String(bytes, StandardCharsets.UTF_8), bytes, null);
        } catch (Exception e) {
            return new Response<>(-1, null, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reads the body, telling the callback (if any) on the main thread after each chunk. */
    private static byte[] read(InputStream in, AbsCallback<String> callback, long total) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                if (callback != null) {
                    final Progress progress = new Progress(out.size(), total);
                    new Handler(Looper.getMainLooper()).post(() -> callback.downloadProgress(progress));
                }
            }
            return out.toByteArray();
        }
    }

    /** A GET whose body is written into the callback's file; a failed download leaves no file. */
    @SuppressWarnings("unchecked")
    private void download(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart((Request<File, ? extends Request>) this));
        EXECUTOR.execute(() -> {
            // This stub builds the file straight from dir and fileName, so a null fileName throws
            // before any request; OkGo's FileCallback takes the name from the response headers or
            // the URL when none is given.
            File file = new File(callback.dir, callback.fileName);
            try {
                int code = download(file, callback, main);
                main.post(() -> callback.onSuccess(new Response<>(code, file, null, null)));
            } catch (IOException e) {
                file.delete();
                main.post(() -> callback.onError(new Response<>(-1, null, null, e)));
            }
        });
    }

    private int download(File file, FileCallback callback, Handler main) throws IOException {
        // This stub's download ignores the method, parameters and body and always GETs the bare
        // URL; OkGo sends the request as it was built.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long reported = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done - reported >= PROGRESS_STEP) {
                        reported = done;
                        post(main, callback, done, total);
                    }
                }
                post(main, callback, done, total < 0 ? done : total);
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    private static void post(Handler main, FileCallback callback, long current, long total) {
        Progress progress = new Progress(current, total);
        main.post(() -> callback.downloadProgress(progress));
    }
}
