/*
 * Queries images through a restarted CursorLoader keyed by the caller's type, folds the rows into
 * folders in first-seen order, and hands the list to the callback before destroying the loader.
 * Thumbnails, network thumbnails and raw bytes are produced on one shared background thread and
 * delivered to a Flutter result on the main looper, as null when loading throws an exception.
 * Because the executor has a single thread, these loads run one at a time in the order submitted.
 */
package commons.plugin.core.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import commons.plugin.core.model.PhotoDir;
import commons.plugin.core.model.PhotoItem;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's images from the media store, grouped by folder, and makes thumbnails. Queries
 * run in a loader (its id tells the queries apart); images are read and scaled off the main thread
 * and answered on it.
 */
public final class PhotoUtil {

    /**
     * toDirs reads each of these columns by name, so a custom PhotoQuery projection must include
     * all six or getColumnIndexOrThrow throws.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
    };

    /**
     * Loader id for the full listing; a caller passing the same type to queryPhotoDirs replaces
     * this loader.
     */
    private static final int ALL_PHOTOS = 0;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private PhotoUtil() {
    }

    public interface PhotoResultCallback {
        void onResult(List<PhotoDir> photos);
    }

    public static class PhotoQuery {
        public final String[] projection;
        public final String sortOrder;
        public final String selection;
        public final String[] args;

        public PhotoQuery(String[] projection, String sortOrder, String selection, String[] args) {
            this.projection = projection;
            this.sortOrder = sortOrder;
            this.selection = selection;
            this.args = args;
        }
    }

    /** All images, newest first. */
    public static void loadPhotoDirs(Activity activity, PhotoResultCallback callback) {
        // Descending date also puts each folder's photos newest first, and orders the folders by
        // their newest image.
        queryPhotoDirs(activity, ALL_PHOTOS,
                new PhotoQuery(PROJECTION, MediaStore.Images.Media.DATE_ADDED + " DESC", null, null), callback);
    }

    public static void queryPhotoDirs(Activity activity, int type, final PhotoQuery query,
                                      final PhotoResultCallback callback) {
        // The cast throws ClassCastException unless the activity is a FragmentActivity.
        final FragmentActivity host = (FragmentActivity) activity;
        // restartLoader discards any loader already running under this id, so only the latest
        // query for a type is answered.
        LoaderManager.getInstance(host).restartLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // An empty selection is passed as null, which makes the query unfiltered instead
                // of using an empty WHERE clause.
                return new CursorLoader(host, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.projection,
                        TextUtils.isEmpty(query.selection) ? null : query.selection, query.args, query.sortOrder);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                callback.onResult(toDirs(cursor));
                // Answered once: a later start of the activity must not send the result again.
                LoaderManager.getInstance(host).destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private static List<PhotoDir> toDirs(Cursor cursor) {
        Map<String, PhotoDir> dirs = new LinkedHashMap<>();
        // A null cursor yields an empty list.
        while (cursor != null && cursor.moveToNext()) {
            String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            // Folders are keyed by bucket id, so two folders with the same display name stay
            // apart; LinkedHashMap keeps the order in which each bucket first appears.
            PhotoDir dir = dirs.get(bucketId);
            if (dir == null) {
                dir = new PhotoDir(bucketId,
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                dirs.put(bucketId, dir);
            }
            dir.addPhoto(new PhotoItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
        }
        return new ArrayList<>(dirs.values());
    }

    public static void refreshSystemPhoto(Activity activity, String path) {
        // Null or empty paths are skipped; the scan runs asynchronously with no completion
        // callback.
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        }
    }

    /** Answers the image at path scaled to width x height, compressed in the format asked. */
    public static void loadThumb(Activity activity, final String path, final Integer width, final Integer height,
                                 final Integer format, final MethodChannel.Result result) {
        // decodeFile gives null for a missing or undecodable file, so the answer is then null.
        answerInBackground(result, () -> thumb(BitmapFactory.decodeFile(path), width, height, format));
    }

    /** As loadThumb, for an image fetched from url. */
    public static void loadNetThumb(Activity activity, final String url, final Integer width, final Integer height,
                                    final Integer format, final MethodChannel.Result result) {
        answerInBackground(result, () -> {
            // The cast throws for a URL whose connection is not HTTP; like any exception here,
            // that becomes a null answer.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return thumb(BitmapFactory.decodeStream(in), width, height, format);
            } finally {
                // disconnect runs after try-with-resources has closed the stream, even when
                // decoding throws.
                connection.disconnect();
            }
        });
    }

    /** Answers the bytes of the image with that id in the media store. */
    public static void loadPhotoData(final Activity activity, final String photoId, final MethodChannel.Result result) {
        answerInBackground(result, () -> {
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?",
                    new String[]{photoId}, null)) {
                // An id with no matching row answers null.
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                // Column 0 is DATA, the only projected column; readAllBytes loads the whole file
                // into memory.
                return Files.readAllBytes(new File(cursor.getString(0)).toPath());
            }
        });
    }

    private static byte[] thumb(Bitmap bitmap, Integer width, Integer height, Integer format) {
        if (bitmap == null) {
            return null;
        }
        // width and height unbox here, so a null for either one throws and is answered as null;
        // the image is stretched to exactly that size.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // format indexes CompressFormat in declaration order, with null meaning index 0; an
        // out-of-range index throws and is answered as null. PNG ignores the quality of 100.
        scaled.compress(Bitmap.CompressFormat.values()[format == null ? 0 : format], 100, out);
        return out.toByteArray();
    }

    private interface Load {
        byte[] run() throws Exception;
    }

    /** Runs load off the main thread and answers its bytes, or null when it fails, on the main thread. */
    private static void answerInBackground(final MethodChannel.Result result, final Load load) {
        EXECUTOR.execute(() -> {
            byte[] data;
            try {
                // Only Exception is caught; an Error thrown by load ends the task before any
                // answer is posted.
                data = load.run();
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
            final byte[] answer = data;
            // Flutter results are answered on the main thread, hence the post; answer is a final
            // copy so the lambda can capture it.
            new Handler(Looper.getMainLooper()).post(() -> result.success(answer));
        });
    }
}
