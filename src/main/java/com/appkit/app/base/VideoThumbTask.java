/*
 * Sets the activity's thumbnail and video view to one height, derived from the thumbnail's current
 * width and the video's aspect ratio.
 */
package com.appkit.app.base;

import android.view.ViewGroup;

import com.app.main.model.MomentExtBean;
import com.belribex.ouo.activity.MediaDetailActivity;

/**
 * Gives the video and its thumbnail the video's shape at the thumbnail's laid-out width.
 */
public class VideoThumbTask implements Runnable {
    public final MediaDetailActivity activity;
    public final MomentExtBean.Media video;

    public VideoThumbTask(MediaDetailActivity activity, MomentExtBean.Media video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void run() {
        int width = activity.videoThumb.getWidth();
        // A width of 0 means the thumbnail has no layout yet, and a zero video size would divide
        // by zero, so nothing changes.
        if (width == 0 || video.getWidth() == 0 || video.getHeight() == 0) {
            return;
        }
        // Integer maths: width 1080 and a 1920x1080 video give 1080*1080/1920 = 607.
        int height = width * video.getHeight() / video.getWidth();
        for (android.view.View view : new android.view.View[]{activity.videoThumb, activity.videoView}) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
