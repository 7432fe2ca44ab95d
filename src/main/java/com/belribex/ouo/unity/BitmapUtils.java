/*
 * Saves a Bitmap to a file, creating missing parent folders and turning failures into an
 * IOException.
 */
package com.belribex.ouo.unity;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Writes the bitmap to path in the format, making its folder; throws when it can't. */
    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save to " + path);
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // An existing folder passes; mkdirs returning false for a missing one is an error.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top of compress's 0-100 scale; try-with-resources closes the
            // stream even when this throws.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("can't write " + path);
            }
        }
    }
}
