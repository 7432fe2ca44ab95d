/*
 * Queues and runs file downloads in an IntentService. startDownload checks the extension of the
 * URL path and derives a file name, either the MD5 plus that extension or the last path segment.
 * It then starts the service, whose worker thread reads the extras back in onHandleIntent and
 * calls downloadFile. downloadFile skips URLs already in the static pendingDownloads map and keeps
 * the target inside the download directory. It reuses an existing file whose MD5 matches,
 * installing it if it is an APK, and otherwise records the URL and starts the request.
 * startDownload must run before downloadFile, because it creates the map that downloadFile reads.
 */
package com.belribex.ouo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.digest.FileDigest;

import com.app.feature.DownloadFileCallback;
import com.lzy.okgo.request.GetRequest;
import lib.common.core.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownLoadService extends IntentService {
    public String downloadTag = "downLoad";
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public String downloadTitle = "下载";

    // 是否在下载中 防止重复下载
    public static Map<String, String> pendingDownloads;

    public DownLoadService() {
        super("DownLoadService");
    }

    public static void startDownload(Context context, String downloadUrl, String downloadMd5, boolean isUpdateApk) {
        // The map is created lazily and wrapped as synchronized so the service worker thread and
        // the threads that call this method can share it.
        if (pendingDownloads == null) {
            pendingDownloads = Collections.synchronizedMap(new HashMap<String, String>());
        }

        // 去掉查询参数部分
        String noQueryUrl = Uri.parse(downloadUrl).getPath();
        // getPath can be null, for example for an opaque URI; the raw URL, query included, is then
        // checked instead.
        if (noQueryUrl == null) {
            noQueryUrl = downloadUrl;
        }

        // 只允许apk,jpg,png,gif,webp,jpeg格式
        if (!(noQueryUrl.toLowerCase().endsWith(".apk")
                || noQueryUrl.toLowerCase().endsWith(".jpg")
                || noQueryUrl.toLowerCase().endsWith(".png")
                || noQueryUrl.toLowerCase().endsWith(".gif")
                || noQueryUrl.toLowerCase().endsWith(".webp")
                || noQueryUrl.toLowerCase().endsWith(".jpeg"))) {
            return;
        }

        // 计算文件名
        String fileName;
        // The extension check guarantees a dot, so lastIndexOf finds it; with MD5 abc and path
        // /files/app.apk the name is abc.apk, and without an MD5 it is app.apk.
        if (!TextUtils.isEmpty(downloadMd5)) {
            // 有MD5，使用MD5+扩展名
            fileName = downloadMd5 + noQueryUrl.substring(noQueryUrl.lastIndexOf("."));
        } else {
            // 没有MD5，使用URL文件名
            fileName = noQueryUrl.substring(noQueryUrl.lastIndexOf("/") + 1);
        }

        Intent intent = new Intent(context, DownLoadService.class);
        intent.setAction("intentservice.action.download");
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("downloadMd5", downloadMd5);
        intent.putExtra("fileName", fileName);
        intent.putExtra("is_update_apk", isUpdateApk);

        // adInfo
        intent.putExtra("adType", -1);
        intent.putExtra("adId", (String) null);

        // The IntentService hands each intent to onHandleIntent on its single worker thread, one
        // at a time.
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null || !"intentservice.action.download".equals(intent.getAction())) {
            return;
        }

        // 获取下载参数
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String downloadMd5 = intent.getStringExtra("downloadMd5");
        String fileName = intent.getStringExtra("fileName");
        boolean isUpdateApk = intent.getBooleanExtra("is_update_apk", false);

        downloadFile(this, downloadUrl, downloadMd5, fileName, isUpdateApk);
    }

    public final void downloadFile(Context context, String downloadUrl, String downloadMd5, String fileName, boolean isUpdateApk) {
        // 正在下载
        if (pendingDownloads.containsKey(downloadUrl)) {
            return;
        }

        // 下载目录
        File dir = PathUtil.getDownloadDir(context);

        // 目标文件
        File destFile = new File(dir.getAbsolutePath(), fileName);
        // A name such as ../x.png resolves outside dir and is rejected before anything is read,
        // deleted or downloaded.
        if (!isInsideDir(dir, destFile)) {
            return;
        }

        // 文件已存在，判断MD5
        if (destFile.exists() && !TextUtils.isEmpty(downloadMd5)) {
            // 安装包
            if (isApkUrl(downloadUrl)) {
                // 判断md5是否一致
                if (FileDigest.md5(destFile).equals(downloadMd5)) {
                    // 一致的，直接安装
                    installApk(context, destFile);
                    return;
                } else if (isUpdateApk) {
                    // 升级强更需求，删除旧的
                    com.belribex.commons.service.DownLoadService.deleteRecursively(destFile);
                }
            } else {
                // 普通文件判断MD5，有效要不再下载
                if (FileDigest.md5(destFile).equals(downloadMd5)) {
                    return;
                }
            }
        }

        // 记录正在准备同一个文件
        pendingDownloads.put(downloadUrl, downloadUrl);
        // 下载文件
        new GetRequest<String>(downloadUrl).execute(new DownloadFileCallback(this, dir.getAbsolutePath(), fileName, context, downloadUrl));
    }

    /**
     * Canonical paths resolve .. and symlinks; the added separator stops a sibling such as
     * /data/dl2/f from matching the base /data/dl. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public final boolean isApkFile(File file) {
        return file.getName().toLowerCase().endsWith(".apk");
    }

    public final boolean isApkUrl(String downloadUrl) {
        // Strips the query the same way startDownload does, so a.apk?v=2 counts as an APK.
        String noQueryUrl = Uri.parse(downloadUrl).getPath();
        return (noQueryUrl != null ? noQueryUrl : downloadUrl).toLowerCase().endsWith(".apk");
    }

    public static void installApk(Context context, File file) {
        // 开始安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context here can be a Service and not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 通过FileProvider获取Uri
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // Gives the installer that handles the intent read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // If no activity can handle the intent, the exception is swallowed and nothing is
        // installed.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
