package com.appkit.core.drawable.loading.config;

import android.content.Context;

/**
 * A loading icon: its frames (drawable resources), its size in dp, and each frame's time in ms
 * (null for 80).
 */
public class LoadingIconConfig {
    public final Context context;
    public final int[] frames;
    public final float[] sizeDp;
    public final int frameMillis;

    public LoadingIconConfig(Context context, int[] frames, float[] sizeDp, Integer frameMillis) {
        this.context = context;
        this.frames = frames;
        this.sizeDp = sizeDp;
        this.frameMillis = frameMillis == null ? 80 : frameMillis;
    }
}
