/*
 * Reacts to the system DownloadManager's broadcasts: a completed download is looked up by id and,
 * if it succeeded, opened in whatever app views its media type; a tap on the download notification
 * opens the system downloads screen. onReceive is final, while the methods it calls can be
 * overridden. Both paths end in startActivity with a new-task flag, and a missing handler is
 * ignored.
 */
package com.belribex.commons.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.app.commons.util.DownloadInfo;

import java.io.File;

/**
 * Only a namespace for the receiver below.
 */
public class SystemDownloader {

    /** Opens a finished download, and shows the downloads when its notification is tapped. */
    public static class DownloadManagerReceiver extends BroadcastReceiver {

        public DownloadManagerReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A broadcast without the id extra yields 0, which is passed on like any other id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);

                handleDownloadComplete(context, downloadId);
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                showDownloads(context);
            }
        }

        public void handleDownloadComplete(Context context, long downloadId) {
            openDownloadedFile(context, downloadId);
        }

        public void openDownloadedFile(Context context, long downloadId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            context.getSharedPreferences("download_manager_preferences", Context.MODE_PRIVATE);
            // The query is filtered to this one id, so only the first row is read.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = null;
            DownloadInfo downloadItem = null;
            try {
                cursor = downloadManager.query(query);
                // Only media type, local file name and status are stored in downloadItem; these
                // decide whether and how the file is opened.
                if (cursor != null && cursor.moveToFirst()) {
                    downloadItem = new DownloadInfo();
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    downloadItem.mediaType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    downloadItem.localFilename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI));
                    downloadItem.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));

                }
            } finally {
                // The cursor is closed in finally, so a failing column read still releases it.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // No row, or any status other than successful, opens nothing.
            if (downloadItem != null && downloadItem.status == DownloadManager.STATUS_SUCCESSFUL) {
                String localFile = downloadItem.localFilename;
                String mimeType = downloadItem.mediaType;

                // A plain path such as /storage/x.pdf has no scheme and becomes a file uri; a
                // value that already has a scheme is used as parsed.
                Uri localFileUri = Uri.parse(localFile);
                if (localFileUri.getScheme() == null) {
                    localFileUri = Uri.fromFile(new File(localFile));
                }

                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.setDataAndType(localFileUri, mimeType);
                // A receiver's context is not an activity, and starting an activity from such a
                // context needs FLAG_ACTIVITY_NEW_TASK.
                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no installed app can view this type, the exception is dropped and nothing
                // opens.
                try {
                    context.startActivity(openFileIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }

        public void showDownloads(Context context) {
            openDownloadsScreen(context);
        }

        public void openDownloadsScreen(Context context) {
            Intent showDownloadsIntent = new Intent();
            showDownloadsIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Same new-task rule as when opening a file; a device without a downloads screen just
            // does nothing.
            showDownloadsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(showDownloadsIntent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
