// Stand-in for the app's download client (not served), under the shrunk names its callers use: a GET
// request. It hands on to HttpURLConnection off the main thread, writes the body into the
// callback's file, and calls the callback's hooks on the main thread.
package c.k.a.k.b;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2<T, R extends c_2> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int PROGRESS_STEP = 64 * 1024;

    public final String url;

    public c_2(String url) {
        this.url = url;
    }

    public void execute(final c.k.a.d.c_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        @SuppressWarnings("unchecked")
        c_2<File, ? extends c_2> request = (c_2<File, ? extends c_2>) this;
        main.post(() -> callback.ʻ(request));
        EXECUTOR.execute(() -> {
            File file = new File(callback.dir, callback.fileName);
            try {
                download(file, callback, main);
                main.post(() -> callback.ʼ(new c.k.a.j.e<>(file, null)));
            } catch (IOException e) {
                file.delete();
                main.post(() -> callback.ʻ(new c.k.a.j.e<File>(null, e)));
            }
        });
    }

    private void download(File file, c.k.a.d.c_2 callback, Handler main) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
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
        } finally {
            connection.disconnect();
        }
    }

    private static void post(Handler main, c.k.a.d.c_2 callback, long current, long total) {
        c.k.a.j.d_2 progress = new c.k.a.j.d_2(current, total);
        main.post(() -> callback.ʼ(progress));
    }
}
