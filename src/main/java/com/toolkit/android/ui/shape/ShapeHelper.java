package com.toolkit.android.ui.shape;

import com.core.common.media.BackgroundBuilder;

/**
 * Shape helpers of the moment screens.
 */
public final class ShapeHelper {

    private ShapeHelper() {
    }

    public static BackgroundBuilder builder() {
        return new BackgroundBuilder();
    }

    /** A width and height in dp. */
    public static float[] sizes(float width, int height) {
        return new float[]{width, height};
    }
}
