/*
 * Handles one OkGo download: downloadProgress drives a progress notification, and onSuccess or
 * onError ends the job. The notification's builder and manager live on the service, not on this
 * callback, so they are created only while the service has no manager yet and are reused after
 * that. Each download's notification uses url.hashCode() as its id, which ties its updates and its
 * cancel to the same entry. Both end paths remove url from pendingDownloads before anything else.
 */
package com.app.feature;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.digest.FileDigest;

import com.belribex.commons.service.DownLoadService;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import lib.common.core.Drawables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a downloaded file into dir, ends its pending entry, and installs an .apk whose md5 is its
 * name (a file named by its md5), deleting one that doesn't match. An .apk's download shows an
 * ongoing notification with its progress on the service's channel, cancelled when it ends.
 */
public class DownloadFileCallback extends AbsCallback<String> {
    public final com.belribex.ouo.DownLoadService service;
    public final String dir;
    public final String fileName;
    public final Context context;
    public final String url;

    public DownloadFileCallback(com.belribex.ouo.DownLoadService service, String dir, String fileName, Context context, String url) {
        this.service = service;
        this.dir = dir;
        this.fileName = fileName;
        this.context = context;
        this.url = url;
    }

    @Override
    public void downloadProgress(Progress progress) {
        // Setup runs only for .apk URLs and only once per service, because it sets
        // notificationManager, the field this test checks.
        if (service.notificationManager == null && service.isApkUrl(url)) {
            service.notificationBuilder = new NotificationCompat.Builder(context, service.downloadTag);
            service.notificationBuilder.setSmallIcon(Drawables.service_icon);
            service.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), Drawables.service_icon_large));
            service.notificationBuilder.setContentTitle("下载中...");
            service.notificationBuilder.setOngoing(true);
            service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0 (API 26); older versions ignore
            // the builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(service.downloadTag, service.downloadTitle, NotificationManager.IMPORTANCE_LOW);
                service.notificationManager.createNotificationChannel(channel);
            }
            service.notificationManager.notify(url.hashCode(), service.notificationBuilder.build());
        }
        if (service.notificationBuilder != null && service.isApkUrl(url)) {
            // Example: 3,145,728 of 10,485,760 bytes gives 0.3 × 100 = 30, so the bar shows 30 of
            // 100.
            int percent = (int) Math.round(progress.currentSize / (double) progress.totalSize * 100);
            service.notificationBuilder.setContentText(percent + "%");
            service.notificationBuilder.setProgress(100, percent, false);
            service.notificationManager.notify(url.hashCode(), service.notificationBuilder.build());
        }
    }

    private void cancelNotification() {
        if (service.notificationManager != null) {
            service.notificationManager.cancel(url.hashCode());
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        // Clearing the pending entry and the notification comes first, so both happen even when
        // writing the file fails.
        com.belribex.ouo.DownLoadService.pendingDownloads.remove(url);
        cancelNotification();
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(response.bytes());
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return;
        }
        if (service.isApkFile(file)) {
            // Drops the four-character .apk suffix, so 0123456789abcdef0123456789abcdef.apk leaves
            // its 32 hex digits.
            String name = fileName.substring(0, fileName.length() - ".apk".length());
            // Only names of exactly 32 hex digits are compared with the file's md5, ignoring case;
            // an .apk with any other name is installed without a check.
            if (name.matches("[0-9a-fA-F]{32}") && !name.equalsIgnoreCase(FileDigest.md5(file))) {
                DownLoadService.deleteRecursively(file);
                return;
            }
            com.belribex.ouo.DownLoadService.installApk(context, file);
        }
    }

    @Override
    public void onError(Response<String> response) {
        com.belribex.ouo.DownLoadService.pendingDownloads.remove(url);
        cancelNotification();
    }
}
