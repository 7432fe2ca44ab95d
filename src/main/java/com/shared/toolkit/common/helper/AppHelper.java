/*
 * Gathers the report screen's helpers. Image sizing reads only the image bounds from a content URI
 * to pick a decode sample size. Uploads go one file at a time, each starting after the previous
 * one succeeds, with the URLs collected in one shared list.
 */
package com.shared.toolkit.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belribex.ouo.unity.BitmapUtils;
import com.core.app.model.BaseResponse;
import com.core.app.net.ApiClient;
import com.core.app.net.JsonCallback;
import com.core.common.media.BackgroundBuilder;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the report screen: backgrounds, image sizing and saving, and uploads to the backend.
 */
public final class AppHelper {

    public interface UploadCallback {
        void onUploaded(List<String> urls);

        void onError(Response<String> error);
    }

    private AppHelper() {
    }

    public static BackgroundBuilder newDrawableBuilder() {
        return new BackgroundBuilder();
    }

    /** The power of two that brings the image's longer side to at most maxSide. */
    public static int calculateInSampleSize(Context context, Uri uri, BitmapFactory.Options options, float maxSide) {
        // A caller's options object is reused, so its outWidth and outHeight are filled in as
        // well.
        BitmapFactory.Options bounds = options != null ? options : new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | RuntimeException e) {
            // An unreadable URI gives 1, which means a full-size decode.
            return 1;
        } finally {
            // Reset even on failure, so the same options can then decode real pixels.
            bounds.inJustDecodeBounds = false;
        }
        int sample = 1;
        // Compares the integer quotient against maxSide. For 4000 x 3000 with maxSide 1080 the
        // longer side goes 4000, 2000, 1000, so it returns 4. A 2160 side stops at 2, since 1080
        // is not greater than 1080.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Saves the bitmap (see BitmapUtils); false when it can't. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try {
            BitmapUtils.saveBitmap(bitmap, path, format);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Uploads the files one by one into dir on the backend and answers their URLs in order. */
    public static void uploadImages(Context context, List<String> paths, String dir, UploadCallback callback) {
        upload(context, paths, dir, new ArrayList<>(), callback);
    }

    private static void upload(Context context, List<String> paths, String dir, List<String> urls, UploadCallback callback) {
        // The size of urls is also the index of the next file; an empty paths list answers an
        // empty list at once.
        if (urls.size() == paths.size()) {
            callback.onUploaded(urls);
            return;
        }
        File file = new File(paths.get(urls.size()));
        byte[] data;
        try {
            // The whole file is held in memory as the request body.
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // The read error is wrapped in a Response so that both kinds of failure go through
            // onError; URLs gathered so far are not passed on.
            callback.onError(new Response<>(-1, null, null, e));
            return;
        }
        ApiClient.post(context, "/upload").params("dir", dir).params("name", file.getName())
                .body(data, "application/octet-stream")
                .execute(new JsonCallback<BaseResponse<Map<String, String>>>(BaseResponse.class) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResult(Object result) {
                        urls.add(((BaseResponse<Map<String, String>>) result).getData().get("url"));
                        // Recurses from the response callback for the next file; with three paths,
                        // three requests run in turn before onUploaded.
                        upload(context, paths, dir, urls, callback);
                    }

                    @Override
                    public void onError(Response<String> error) {
                        callback.onError(error);
                    }
                });
    }
}
