/*
 * Runs one APK download end to end against a local backend server. The file is named after its
 * md5, the progress notification is caught while the main looper runs task by task, and the stored
 * bytes and install intent are checked. Two more requests on the same service follow: one with a
 * wrong md5 leaves neither a file nor an install, and one whose name leaves the download folder is
 * refused.
 */
package com.belribex.ouo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.digest.FileDigest;

import com.belribex.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import lib.common.core.util.PathUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anApkNamedByItsMd5DownloadsAndInstallsOnlyWhenItMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemSide.resetFileProvider();
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        server = new BackendServer(port).start();
        byte[] apk = "an apk".getBytes();
        Files.write(server.filesDir.resolve("app.apk"), apk);
        File probe = new File(app.getCacheDir(), "probe");
        Files.write(probe.toPath(), apk);
        String md5 = FileDigest.md5(probe);
        String url = "http://127.0.0.1:" + port + "/files/app.apk";

        // This four-argument form names the file itself, as the md5 plus ".apk".
        DownLoadService.startDownload(app, url, md5, false);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(md5 + ".apk", intent.getStringExtra("fileName"));
        DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Task by task on the main thread: the progress notification shows while the body is read.
        Notification shown = null;
        // The loop has at most 1000 steps, and a step with nothing queued sleeps 10 ms; the first
        // notification is kept while exactly one is posted.
        for (int i = 0; i < 1000 && !DownLoadService.pendingDownloads.isEmpty(); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
            if (shown == null && service.notificationManager != null && shadowOf(service.notificationManager).size() == 1) {
                shown = shadowOf(service.notificationManager).getAllNotifications().get(0);
            }
        }
        assertEquals("downLoad", shown.getChannelId());
        assertEquals("下载", service.notificationManager.getNotificationChannel("downLoad").getName());
        // Once the download completes, its progress notification is removed again.
        assertEquals(0, shadowOf(service.notificationManager).size());
        assertArrayEquals(apk, Files.readAllBytes(new File(PathUtil.getDownloadDir(app), md5 + ".apk").toPath()));
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        String wrong = "0123456789abcdef0123456789abcdef";
        // downloadFile is called directly on the same service, with the wrong value as both the
        // md5 and the name.
        service.downloadFile(app, url, wrong, wrong + ".apk", false);
        SystemSide.await(() -> DownLoadService.pendingDownloads.isEmpty());
        assertFalse(new File(PathUtil.getDownloadDir(app), wrong + ".apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A name that leaves the download folder is refused.
        service.downloadFile(app, url, null, "../escape.apk", false);
        // The refusal is immediate: nothing is recorded in pendingDownloads, so there is nothing
        // to wait for.
        assertTrue(DownLoadService.pendingDownloads.isEmpty());
        // pendingDownloads is static; a fresh map keeps this test's state from reaching other
        // tests.
        DownLoadService.pendingDownloads = new HashMap<>();
    }
}
