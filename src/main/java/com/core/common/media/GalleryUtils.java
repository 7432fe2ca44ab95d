/*
 * Finds the file's MIME type from its extension. That type picks the Movies or Pictures folder
 * and, on Android 10 and later, the video or image collection. The copy goes into an album
 * subfolder under that folder. Any failure, including a runtime exception, gives false with a
 * printed stack trace.
 */
package com.core.common.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an image or video file into the phone's gallery: through the media store on Android 10 and
 * later, else into the public Pictures/Movies folder and then the media scanner.
 */
public final class GalleryUtils {
    private static final String ALBUM = "ouo";

    private GalleryUtils() {
    }

    /** True when the file was copied into the gallery. */
    public static boolean saveToGallery(Context context, String path) {
        File source = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(source).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown extension gives a null type, so the file is treated as an image and goes to
        // Pictures.
        boolean video = mimeType != null && mimeType.startsWith("video/");
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // A relative path such as "Pictures/ouo" or "Movies/ouo".
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + File.separator + ALBUM);
                ContentResolver resolver = context.getContentResolver();
                Uri item = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null row means the media store made no entry, so there is nothing to write
                // into.
                if (item == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(item)) {
                    copy(source, out);
                }
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(folder), ALBUM);
                File target = new File(dir, source.getName());
                // Creates the album folder only when it's missing; if mkdirs fails, the method
                // returns false before any copy.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return false;
                }
                // A file of the same name already in the album is overwritten.
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(source, out);
                }
                // The scan adds the new file to the media store so that gallery apps can list it.
                MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the source into out in 8 KB chunks. It closes only its own input stream; the caller
     * owns out and closes it.
     */
    static void copy(File source, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
