/*
 * Drives the download service against a local backend server. setUp serves a 200,000-byte APK and
 * a 3-byte PNG. Each test starts downloads through the static startDownload entry, runs the queued
 * service intent by hand, then runs the main looper until the static downloadingUrls map is empty.
 * The tests check where files land, which downloads get a notification, when an install activity
 * starts and which requests are refused before any service starts.
 */
package com.belribex.commons.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.digest.FileDigest;

import com.belribex.backend.BackendServer;
import com.belribex.ouo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import lib.common.core.util.PathUtil;

import com.belribex.ouo.SystemSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
    private BackendServer server;
    private Application app;
    private String base;
    private byte[] apk;
    private String apkMd5;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SystemSide.resetFileProvider();
        // The port comes from the app's own base_url resource, so the server listens on the port
        // the app is configured for; the URLs below reach it at 127.0.0.1.
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        server = new BackendServer(port).start();
        base = "http://127.0.0.1:" + port + "/files/";
        apk = new byte[200_000];
        // Seed 1 makes the bytes, and so apkMd5, the same on every run.
        new Random(1).nextBytes(apk);
        Files.write(server.filesDir.resolve("app.apk"), apk);
        Files.write(server.filesDir.resolve("pic.png"), new byte[]{1, 2, 3});
        // FileDigest.md5 takes a File, so the same bytes are written to a cache file only to get
        // the digest the service is expected to check.
        File probe = new File(app.getCacheDir(), "probe");
        Files.write(probe.toPath(), apk);
        apkMd5 = FileDigest.md5(probe);
        // downloadingUrls is static and outlives a test; a fresh map keeps one test's entries from
        // reaching another.
        DownLoadService.downloadingUrls = new java.util.HashMap<>();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the download as the app does and runs the service the system would start. */
    private DownLoadService start(String url, String md5, String fileName) {
        DownLoadService.startDownload(app, url, md5, false, null, fileName);
        Intent intent = shadowOf(app).getNextStartedService();
        // startDownload can refuse a request without queuing a service intent, as the doc.txt case
        // below shows, and then this returns null.
        if (intent == null) {
            return null;
        }
        DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().get();
        // onHandleIntent is called directly on the test thread, but the body is fetched later, so
        // callers wait for downloadingUrls to empty.
        service.onHandleIntent(intent);
        return service;
    }

    private Intent nextInstall() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // The next started activity is consumed even when it is not an install, so a non-APK
        // activity is dropped here.
        return started != null && "application/vnd.android.package-archive".equals(started.getType()) ? started : null;
    }

    @Test
    public void anApkDownloadsWithItsNotificationAndInstalls() throws Exception {
        DownLoadService service = start(base + "app.apk", apkMd5, null);
        // The URL is still recorded right after onHandleIntent returns, so the download goes on in
        // the background.
        assertTrue(DownLoadService.downloadingUrls.containsKey(base + "app.apk"));
        SystemSide.await(() -> DownLoadService.downloadingUrls.isEmpty());
        // An APK with a given md5 is stored as the md5 plus ".apk", not under the URL's file name.
        File file = new File(PathUtil.getDownloadDir(app), apkMd5 + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertNotNull(service.notificationBuilder);
        Intent install = nextInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install data is a content URI from the app's file provider, which is why setUp
        // resets the provider's cached roots.
        assertTrue(install.getData().toString().startsWith("content://com.belribex.ouo.fileprovider/"));

        // Already there with the right md5: installed at once, not downloaded again.
        start(base + "app.apk", apkMd5, null);
        assertTrue(DownLoadService.downloadingUrls.isEmpty());
        assertNotNull(nextInstall());
    }

    @Test
    public void md5FileNameAndRejectRules() throws Exception {
        String wrong = "0123456789abcdef0123456789abcdef";
        // This md5 does not match the served bytes, so no file may be kept under that name and no
        // install may start.
        start(base + "app.apk", wrong, null);
        SystemSide.await(() -> DownLoadService.downloadingUrls.isEmpty());
        assertFalse(new File(PathUtil.getDownloadDir(app), wrong + ".apk").exists());
        assertNull(nextInstall());

        // The query string is dropped from the stored name, giving pic.png, and a non-APK download
        // gets no notification builder.
        DownLoadService image = start(base + "pic.png?x=1", null, null);
        SystemSide.await(() -> DownLoadService.downloadingUrls.isEmpty());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(PathUtil.getDownloadDir(app), "pic.png").toPath()));
        assertNull(image.notificationBuilder);

        DownLoadService.startDownload(app, base + "doc.txt", null, false, null, null);
        // A .txt URL with no file name is refused before any service intent is queued.
        assertNull(shadowOf(app).getNextStartedService());
        DownLoadService.startDownload(app, base + "pic.png", null, false, null, "named.png");
        // An explicit name reaches the service as the "fileName" extra.
        assertEquals("named.png", shadowOf(app).getNextStartedService().getStringExtra("fileName"));
    }

    @Test
    public void theSameUrlTwiceDownloadsOnce() throws Exception {
        DownLoadService service = start(base + "pic.png", null, null);
        // The second request for the same URL comes while the first is still in downloadingUrls,
        // and the whole run is expected to show exactly one toast.
        service.downloadFile(app, base + "pic.png", null, null, "pic.png", false, -1, "");
        SystemSide.await(() -> DownLoadService.downloadingUrls.isEmpty());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
