/*
 * Builds a looping frame animation from a LoadingIconConfig, sized in pixels from its dp size, and
 * starts it when made visible and stops it when hidden.
 */
package com.appkit.core.drawable.loading;

import android.graphics.drawable.AnimationDrawable;

import com.appkit.core.drawable.loading.config.LoadingIconConfig;

/**
 * A loading icon that steps through its frames in a loop while it is visible.
 */
public class LoadingToggleIconDrawable extends AnimationDrawable {
    private final int width;
    private final int height;

    public LoadingToggleIconDrawable(LoadingIconConfig config) {
        float density = config.context.getResources().getDisplayMetrics().density;
        // dp to pixels: 24 dp at density 3 gives 72 px; getIntrinsicWidth and getIntrinsicHeight
        // report these sizes instead of the frames' own.
        width = Math.round(config.sizeDp[0] * density);
        height = Math.round(config.sizeDp[1] * density);
        for (int frame : config.frames) {
            addFrame(config.context.getDrawable(frame), config.frameMillis);
        }
        setOneShot(false);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The super call's result is returned unchanged, while the animation is started or stopped
        // on every call.
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
