/*
 * A pull-to-refresh header that inflates its layout into itself and gives the icon an animated
 * drawable. The drawable plays nine resource frames in array order, with timing taken from
 * DrawableHelper.frameDurations.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import c.l.a.a.h.a_2;
import lib.core.ui.drawable.frame.FrameAnimationDrawable;
import lib.core.ui.drawable.frame.source.ResourceFrameSource;
import lib.tools.common.graphics.helper.DrawableHelper;

import com.belribex.ouo.R;

public class RefreshHead extends a_2 {
  public ImageView iconView;

  public RefreshHead(Context context) {
    this(context, null);
  }

  public RefreshHead(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public RefreshHead(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    // With a non-null root, inflate attaches the layout and returns that root, so the lookup
    // searches this view.
    this.iconView = LayoutInflater.from(context).inflate(R.layout.f1, this).findViewById(R.id.g8);
    this.iconView.setImageDrawable(new FrameAnimationDrawable(new ResourceFrameSource(context, new int[]{R.drawable.gb, R.drawable.gc, R.drawable.gd, R.drawable.ge, R.drawable.gf, R.drawable.gg, R.drawable.gh, R.drawable.gi, R.drawable.gj}, DrawableHelper.frameDurations(12.0f, 24), null)));
  }
}
