/*
 * Each setter changes one GradientDrawable and returns the builder for chaining. build and applyTo
 * hand out that same drawable, so all views given it share it, and later setter calls change them
 * too.
 */
package com.core.common.media;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import android.view.View;

/**
 * Builds a view's background: a fill colour (or a gradient) with rounded corners.
 */
public class BackgroundBuilder {
    private final GradientDrawable drawable = new GradientDrawable();

    public BackgroundBuilder setColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public BackgroundBuilder setColorRes(Context context, int colorRes) {
        return setColor(context.getColor(colorRes));
    }

    public BackgroundBuilder gradient(GradientDrawable.Orientation orientation, int... colors) {
        drawable.setOrientation(orientation);
        drawable.setColors(colors);
        return this;
    }

    public GradientDrawable build() {
        return drawable;
    }

    public BackgroundBuilder setCornerRadius(Context context, float dp) {
        // Converts dp to pixels, kept as a float; 8 dp at density 2.5 gives a 20 px radius.
        drawable.setCornerRadius(dp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public void applyTo(View view) {
        view.setBackground(drawable);
    }
}
