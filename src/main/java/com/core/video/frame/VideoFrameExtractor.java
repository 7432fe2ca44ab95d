package com.core.video.frame;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Takes a frame of a video file.
 */
public class VideoFrameExtractor {
    private final String path;

    public VideoFrameExtractor(String path) {
        this.path = path;
    }

    /** The first frame; throws when the file can't be read. */
    public Bitmap extractFrame() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } finally {
            retriever.release();
        }
    }
}
