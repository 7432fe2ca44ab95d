/*
 * Supplies the share screen with a new background builder. It also copies a video into the app
 * cache on a worker thread and posts the result back to the main thread.
 */
package com.kit.app.internal.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.core.common.media.BackgroundBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Small helpers of the share screen.
 */
public final class SupportHelpers {

    public interface CopyCallback {
        void onCopied(String path);

        void onFailed(Exception error);
    }

    private SupportHelpers() {
    }

    public static BackgroundBuilder newBackgroundBuilder() {
        return new BackgroundBuilder();
    }

    /**
     * Copies the video into dir under the app's cache, off the main thread, and answers the copy's
     * path (or the error) on the main thread.
     */
    public static void copyVideoForShare(Activity activity, String path, String dir, CopyCallback callback) {
        // For path "/sdcard/a/clip.mp4" and dir "share", the copy is <cache>/share/clip.mp4; a
        // file of that name already there is replaced.
        File target = new File(new File(activity.getCacheDir(), dir), new File(path).getName());
        new Thread(() -> {
            Exception error = null;
            try {
                File folder = target.getParentFile();
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("can't make " + folder);
                }
                Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                error = e;
            }
            // error is reassigned, so the posted lambda needs an effectively final copy of it.
            Exception failure = error;
            // Posting to the main looper makes both callbacks run on the main thread, not on the
            // copying thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure == null) {
                    callback.onCopied(target.getPath());
                } else {
                    callback.onFailed(failure);
                }
            });
        }).start();
    }
}
