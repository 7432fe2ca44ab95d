/*
 * Footer view with a loading state and an idle state. The constructor inflates its layout into
 * itself, finds the arrow image, done view and loading view, and gives the arrow image a
 * FrameLoadingDrawable built from nine drawable resources, wrapped in a LoadingDrawableWrapper.
 * The loading flag, set through the boolean ʻ override, decides which views are shown and makes
 * the other two ʻ overrides skip their superclass calls while it is true.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import c.l.a.a.c.e_2;
import c.l.a.a.c.i;
import c.l.a.a.h.a_2;
import c.n.c.e.x.LoadingDrawableWrapper;
import c.n.c.e.x.c.FrameLoadingDrawable;

import com.belribex.ouo.R;

public class NormalLoadMoreFooter extends a_2 implements e_2 {
    public boolean loading = false;
    public ImageView arrowImage;
    public View doneView;
    public View loadingView;

    public NormalLoadMoreFooter(Context context) {
        this(context, null);
    }

    public NormalLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalLoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.e6, this);
        this.arrowImage = root.findViewById(R.id.e9);
        this.doneView = root.findViewById(R.id.qp);
        this.loadingView = root.findViewById(R.id.q5);
        int[] imageList = new int[]{R.drawable.gb, R.drawable.gc, R.drawable.gd, R.drawable.ge, R.drawable.gf, R.drawable.gg, R.drawable.gh, R.drawable.gi, R.drawable.gj};
        int[] size = c.f.a.i.a.a_2.ʻ(12.0F, 24);
        // The drawable gets the context, the resource list in order and the size array, with null
        // as its last argument.
        FrameLoadingDrawable dotsLoadingDrawable = new FrameLoadingDrawable(context, imageList, size, null);
        this.arrowImage.setImageDrawable(new LoadingDrawableWrapper(dotsLoadingDrawable));
    }

    @Override
    public void ʻ(i refreshLayout, int headerHeight, int extendHeight) {
        // While loading, the superclass call is skipped entirely.
        if (!this.loading) {
            super.ʻ(refreshLayout, headerHeight, extendHeight);
        }

    }

    @Override
    public int ʻ(i layout, boolean success) {
        // Returns 0 while loading; otherwise the superclass result.
        return !this.loading ? super.ʻ(layout, success) : 0;
    }

    @Override
    public boolean ʻ(boolean isLoading) {
        // A call with the current value changes nothing; true is returned in every case.
        if (this.loading != isLoading) {
            this.loading = isLoading;
            if (isLoading) {
                // While loading, only the loading view is visible; the other two keep their space
                // as INVISIBLE.
                this.loadingView.setVisibility(View.VISIBLE);
                this.arrowImage.setVisibility(View.INVISIBLE);
                this.doneView.setVisibility(View.INVISIBLE);
            } else {
                // Leaving the loading state shows the arrow image and done view together.
                this.loadingView.setVisibility(View.INVISIBLE);
                this.arrowImage.setVisibility(View.VISIBLE);
                this.doneView.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }
}
