/*
 * Downloads APK and image files in a background IntentService and installs downloaded APKs,
 * checking an MD5 when one is given. Callers use startDownloadService or startDownload, which
 * filter the URL by extension, derive a file name and send an intent. onHandleIntent unpacks the
 * intent and calls downloadFile, which skips URLs already in flight, reuses a matching file on
 * disk, or else starts an OkGo download whose callbacks drive one shared notification. The static
 * downloadingUrls map is the shared state: a URL is added before the request and removed on
 * success or error. startDownloadService creates the map, so it must run before the first intent
 * is handled.
 */
package com.belribex.commons.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.digest.FileDigest;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import lib.common.core.Drawables;
import lib.common.core.util.PathUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.FROYO)
public class DownLoadService extends IntentService {

    /**
     * Keys are URLs being downloaded, and each value repeats its key. startDownloadService creates
     * it lazily as a synchronized map, and downloadFile relies on it already existing.
     */
    public static Map<String, String> downloadingUrls;
    /**
     * Used as the channel id on Android O and later, and as the builder's channel everywhere.
     */
    public String channelId = "downLoad";
    public String channelName = "下载";
    /**
     * Built once, in the first APK download's onStart, then reused by every later callback,
     * including callbacks of other URLs; a non-null value is how the callbacks tell that a
     * notification was posted.
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;


    public DownLoadService() {
        super("DownLoadService");
    }

    /**
     * Intents with any other action are ignored. A null adId becomes "", and adType is passed as
     * -1 rather than read from the intent.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String downloadUrl = intent.getStringExtra(Key_DOWNLOAD_URL);
                final String downloadMd5 = intent.getStringExtra(Key_DOWNLOAD_MD5);
                final String fileName = intent.getStringExtra(Key_FILENAME);
                final String downloadDir = intent.getStringExtra(Key_DOWNLOAD_DIR);
                final boolean isUpdateApk = intent.getBooleanExtra(Key_IS_UPDATE, false);
                final String adId = intent.getStringExtra(Key_REPORT_ID);

                downloadFile(DownLoadService.this, downloadUrl ,downloadMd5, downloadDir, fileName, isUpdateApk,-1,adId!=null?adId:"");
            }
        }
    }


    /**
     * Decides between reusing a file and downloading it. Because the method is synchronized and
     * the URL is added to downloadingUrls before the lock is released, two calls for the same URL
     * cannot both start a request.
     */
    public final synchronized void downloadFile(final Context mContext, final String downloadUrl, final String downloadMd5, final String downloadDir,
                                           final String fileName, final boolean isUpdate,final int adType, final String adId) {
        if (downloadingUrls.containsKey(downloadUrl)) {
            return;
        }
        // An empty dir falls back to the app download directory; the + "" turns that result into a
        // String.
        String dir = TextUtils.isEmpty(downloadDir) ? (PathUtil.getDownloadDir(this) + "") : downloadDir;

        final File file = new File(dir, fileName);
        // Reuse is only tried when an MD5 is supplied; without one, an existing file is downloaded
        // again.
        if (file.exists() && !TextUtils.isEmpty(downloadMd5)) {
            // For an APK, a matching file is installed directly. On a mismatch with isUpdate the
            // old file is deleted first; without isUpdate the code still falls through to a new
            // download.
            if (isApkUrl(downloadUrl)) {

                String md5 = FileDigest.md5(file);
                if (md5.equals(downloadMd5)) {
                    installApk(mContext, file);
                    return;
                } else if (isUpdate) {
                    deleteRecursively(file);
                }
            } else {
                String md5 = FileDigest.md5(file);
                // Only APKs get follow-up work, so a matching non-APK file needs nothing more.
                if (md5.equals(downloadMd5)) {
                    return;
                }
            }

        }

        // Marking the URL before the request makes repeated calls return at the check above until
        // onSuccess or onError removes it.
        downloadingUrls.put(downloadUrl, downloadUrl);
        // FileCallback writes the response to dir/fileName and hands the resulting File to
        // onSuccess.
        OkGo.<File>get(downloadUrl)
                .execute(new FileCallback(dir, fileName) {

                    // Set in onStart; its hashCode is the notification id, so progress updates and
                    // cancels hit the notification that onStart posted.
                    public String lastUrl;

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        Toast.makeText(mContext, "下载中...", Toast.LENGTH_LONG).show();
                        lastUrl = downloadUrl;
                        // The notification is built only for APK URLs and only while none exists
                        // yet. setOngoing keeps the user from swiping it away, and Android O and
                        // later need the low-importance channel before notify.
                        if (notificationManager == null && isApkUrl(downloadUrl)) {
                            notificationBuilder = new NotificationCompat.Builder(mContext, channelId);
                            notificationBuilder.setSmallIcon(Drawables.service_icon);
                            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), Drawables.service_icon_large));
                            notificationBuilder.setContentTitle("下载中...");
                            notificationBuilder.setOngoing(true);
                            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                                notificationManager.createNotificationChannel(mChannel);
                            }
                            notificationManager.notify(downloadUrl.hashCode(), notificationBuilder.build());
                        }
                    }

                    @Override
                    public void downloadProgress(final Progress progress) {
                        super.downloadProgress(progress);
                        // For example, 3,145,728 of 12,582,912 bytes gives 0.25 × 100 = 25, shown
                        // as "25%" and a bar at 25 of 100.
                        final int percent = (int) Math.round(progress.currentSize / (double) progress.totalSize * 100);
                        if (notificationBuilder != null && isApkUrl(downloadUrl)) {
                            final NotificationCompat.Builder builder = notificationBuilder;
                            builder.setContentText(percent + "%");
                            builder.setProgress(100, percent, false);
                            if (lastUrl != null) {
                                notificationManager.notify(lastUrl.hashCode(), notificationBuilder.build());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // The URL is removed first, so even the MD5 failure path below frees it
                        // for a retry.
                        downloadingUrls.remove(downloadUrl);
                        if (notificationManager != null && lastUrl != null) {
                            notificationManager.cancel(lastUrl.hashCode());
                        }


                        final File file = response.body();
                        // Only APK results get post-processing; images just stay on disk. On an
                        // MD5 mismatch the file is deleted and not installed; an empty MD5 means
                        // install without a check.
                        if (isApkFile(file)) {
                            if (!TextUtils.isEmpty(downloadMd5) && !downloadMd5.equals(FileDigest.md5(file))) {
                                deleteRecursively(file);
                                return;
                            }
                            installApk(mContext, file);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // An error also frees the URL and clears the notification, so a later
                        // request can retry.
                        downloadingUrls.remove(downloadUrl);
                        if (notificationManager != null && lastUrl != null) {
                            notificationManager.cancel(lastUrl.hashCode());
                        }
                    }
                });
    }




    /**
     * Extras keys shared by startDownloadService, which writes them, and onHandleIntent, which
     * reads them back.
     */
    private static final String ACTION_DOWNLOAD = "intentservice.action.download";

    private static final String Key_DOWNLOAD_URL = "downloadUrl";
    private static final String Key_DOWNLOAD_MD5 = "downloadMd5";
    private static final String Key_FILENAME = "fileName";
    private static final String Key_DOWNLOAD_DIR = "downloadDir";
    private static final String Key_IS_UPDATE = "is_update_apk";
    private static final String Key_REPORT_ID = "adId";
    private static final String Key_REPORT_TYPE = "adType";


    /**
     * 显示实例化一个IntentService的正确方法。
     *
     * {@see android.app.IntentService}
     */
    public static void startDownloadService(Context context, String downloadUrl, String downloadMd5, boolean isUpdateApk
            ,int adType, String adId,String dir , String filename) {
        if (downloadingUrls == null) {
            downloadingUrls = Collections.synchronizedMap(new HashMap<String, String>());
        }

        //过滤url,只下载指定的文件: apk,image
        String targetUrl = Uri.parse(downloadUrl).getPath();
        // When the parsed URI has no path, the raw string is matched instead.
        if (targetUrl == null) {
            targetUrl = downloadUrl;
        }

        // Case-insensitive allow-list of extensions; any other URL is dropped silently and no
        // intent is sent.
        if (!(targetUrl.toLowerCase().endsWith(".apk")
                || targetUrl.toLowerCase().endsWith(".jpg")
                || targetUrl.toLowerCase().endsWith(".png")
                || targetUrl.toLowerCase().endsWith(".gif")
                || targetUrl.toLowerCase().endsWith(".webp")
                || targetUrl.toLowerCase().endsWith(".jpeg")
        )) {
            return;
        }



        // The filter above guarantees the path ends in an extension, so lastIndexOf(".") finds
        // one. For the path /files/App.apk, no MD5 gives "App.apk", and the MD5 abc gives
        // "abc.apk".
        if (TextUtils.isEmpty(filename)) {
            if (TextUtils.isEmpty(downloadMd5)) {
                filename = targetUrl.substring(targetUrl.lastIndexOf("/") + 1);
            } else {
                filename = downloadMd5 + targetUrl.substring(targetUrl.lastIndexOf("."));
            }
        }

        Intent intent = new Intent(context, DownLoadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(Key_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(Key_DOWNLOAD_MD5, downloadMd5);
        intent.putExtra(Key_FILENAME, filename);
        intent.putExtra(Key_DOWNLOAD_DIR, dir);
        intent.putExtra(Key_IS_UPDATE, isUpdateApk);
        intent.putExtra(Key_REPORT_TYPE, adType);
        intent.putExtra(Key_REPORT_ID, adId);
        // IntentService queues the intent and handles queued intents one at a time in
        // onHandleIntent.
        context.startService(intent);
    }

    public static void startDownload(Context context, String downloadUrl, String downloadMd5, boolean isUpdateApk,String dir , String filename) {
        startDownloadService(context,downloadUrl,downloadMd5,isUpdateApk, -1,null,dir,filename);
    }

    /**
     * Children are removed before their parent because File.delete cannot remove a non-empty
     * directory. A missing file is a no-op, a null listFiles result skips the loop, and the delete
     * result is not checked.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
            }
            //delete self
            file.delete();
        }
    }


    public static void installApk(final Context context, final File file) {
        //install
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        // Android N and later need a content URI from a FileProvider whose authority is the
        // package name plus ".fileprovider", plus a read grant for the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // An absolute path parses with no scheme, so it is replaced by a file URI.
            uri = Uri.parse(file.getAbsolutePath());

            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(file.getAbsolutePath()));
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // If no activity can handle the intent, the exception is swallowed and nothing is shown.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Decided by the file name alone, case-insensitively, not by the file's contents.
     */
    public final boolean isApkFile(final File file) {
        return file.getName().toLowerCase().endsWith(".apk");
    }

    public final boolean isApkUrl(final String downloadUrl) {
        // The URI path is used so that a query string does not hide the extension: /a/App.APK?v=2
        // has the path /a/App.APK and counts as an APK.
        String url = Uri.parse(downloadUrl).getPath();
        if (url == null) {
            url = downloadUrl;
        }
        return url.toLowerCase().endsWith(".apk");
    }

}
