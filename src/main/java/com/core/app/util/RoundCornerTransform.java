/*
 * A Glide bitmap transformation that rounds corners with TransformationUtils.roundedCorners, using
 * a pixel radius converted once from dp in the constructor. Glide's caching relies on
 * updateDiskCacheKey, equals and hashCode, which all depend only on the class ID and that pixel
 * radius. Two instances with the same pixel radius therefore share cached results, even if their
 * dp values differed.
 */
package com.core.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation that rounds an image's corners by a radius given in dp.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private static final String ID = "com.core.app.util.RoundCornerTransform";
    private final int radius;

    public RoundCornerTransform(Context context, float radiusDp) {
        // Example: 6 dp at density 2.75 is 16.5, which Math.round makes 17 px.
        radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the bitmap keeps its own size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius follows the ID as 4 big-endian bytes, so a different radius gives a different
        // disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundCornerTransform && ((RoundCornerTransform) other).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }
}
