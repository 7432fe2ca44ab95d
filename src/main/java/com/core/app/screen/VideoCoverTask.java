/*
 * A Runnable that sets the given bitmap as the custom background of the share screen's rounded
 * container, in place of its custom background color, and redraws it.
 */
package com.core.app.screen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.belribex.ouo.activity.EmojiShareActivity;

/** Shows the video's first frame as the cover behind the video. */
public class VideoCoverTask implements Runnable {
    public final EmojiShareActivity activity;
    public final Bitmap cover;

    public VideoCoverTask(EmojiShareActivity activity, Bitmap cover) {
        this.activity = activity;
        this.cover = cover;
    }

    @Override
    public void run() {
        // A null cover leaves the container untouched.
        if (cover != null) {
            activity.roundedContainer.setUseCustomBgColor(false);
            activity.roundedContainer.setCustomBackgroundDrawable(new BitmapDrawable(activity.getResources(), cover));
            // invalidate makes the new background show at once.
            activity.roundedContainer.invalidate();
        }
    }
}
