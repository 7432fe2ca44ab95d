/*
 * A page marker made of two stacked images, one for active and one for inactive. It switches
 * between them by fading alpha and by scaling the active image between full and half size. The two
 * images are looked up in onFinishInflate, so the marker must be inflated from a layout before
 * setImages, activate or deactivate is called.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belribex.ouo.R;

public class PageIndicatorMarker extends FrameLayout {
  public ImageView activeImage;
  public ImageView inactiveImage;

  public PageIndicatorMarker(Context context) {
    this(context, null);
  }

  public PageIndicatorMarker(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public PageIndicatorMarker(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  /**
   * When immediate, running animations are cancelled first so they cannot overwrite the snapped
   * values afterwards. Otherwise both images animate over 175 ms.
   */
  public void activate(boolean immediate) {
    if (immediate) {
      this.activeImage.animate().cancel();
      this.activeImage.setAlpha(1.0f);
      this.activeImage.setScaleX(1.0f);
      this.activeImage.setScaleY(1.0f);
      this.inactiveImage.animate().cancel();
      this.inactiveImage.setAlpha(0.0f);
      return;
    }
    this.activeImage.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(175).start();
    this.inactiveImage.animate().alpha(0.0f).setDuration(175).start();
  }

  /**
   * The reverse of activate: the inactive image becomes opaque, and the active image fades out
   * while shrinking to half size.
   */
  public void deactivate(boolean immediate) {
    if (immediate) {
      this.inactiveImage.animate().cancel();
      this.inactiveImage.setAlpha(1.0f);
      this.activeImage.animate().cancel();
      this.activeImage.setAlpha(0.0f);
      this.activeImage.setScaleX(0.5f);
      this.activeImage.setScaleY(0.5f);
      return;
    }
    this.inactiveImage.animate().alpha(1.0f).setDuration(175).start();
    this.activeImage.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f).setDuration(175).start();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Both stay null until inflation of this view's children finishes.
    this.activeImage = findViewById(R.id.a7);
    this.inactiveImage = findViewById(R.id.ee);
  }

  /**
   * Takes drawable resource ids and sets them on the two images. It needs onFinishInflate to have
   * run first.
   */
  public void setImages(int activeRes, int inactiveRes) {
    Resources resources = getResources();
    this.activeImage.setImageDrawable(resources.getDrawable(activeRes));
    this.inactiveImage.setImageDrawable(resources.getDrawable(inactiveRes));
  }
}
