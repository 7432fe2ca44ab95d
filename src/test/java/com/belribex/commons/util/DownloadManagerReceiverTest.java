/*
 * Checks the receiver for the system DownloadManager's broadcasts, with the manager's query
 * shadowed to report a single finished download. A completion broadcast for that id should open
 * the file by its local URI and media type. A notification click should open the system's
 * downloads list.
 */
package com.belribex.commons.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadManagerReceiverTest.HostDownloadManager.class)
public class DownloadManagerReceiverTest {

    /** The system's DownloadManager, the host's part: it holds one finished download. */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // The columns and the row below are matched by position, thirteen each, so a value
            // moved in one array must move in the other.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
                    DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_MEDIA_TYPE,
                    DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_MEDIAPROVIDER_URI, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP});
            // Every query gets this same row, whatever id or filter it asks for: id 5, successful,
            // 3 of 3 bytes, with the file URI and image/png the receiver is expected to pass on.
            cursor.addRow(new Object[]{5L, "pic", "", "http://127.0.0.1/pic.png", "image/png",
                    "file:///sdcard/Download/pic.png", "/sdcard/Download/pic.png", null, DownloadManager.STATUS_SUCCESSFUL, 0, 3L, 3L, 0L});
            return cursor;
        }
    }

    @Test
    public void aFinishedDownloadOpensAndAClickShowsTheDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        SystemDownloader.DownloadManagerReceiver receiver = new SystemDownloader.DownloadManagerReceiver();

        // Id 5 matches the shadowed row, so the view intent must carry that row's local URI and
        // media type.
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("file:///sdcard/Download/pic.png", open.getDataString());
        assertEquals("image/png", open.getType());

        // A click on the download's notification leads to the downloads screen, not to the file.
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{5L}));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
