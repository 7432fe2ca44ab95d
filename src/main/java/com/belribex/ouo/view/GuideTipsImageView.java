/*
 * Image view that plays a tip animation: a 200 ms float animation from 0.8 to 1.0, then an int
 * animation from 0 to -10 and back to 0 over one second that repeats forever. Tip types 0 and 1
 * use the same timing and differ only in which update listener classes receive the values. Both
 * animators go into the shared animatorSet, which onDetachedFromWindow cancels so the endless
 * animation stops once the view leaves the window.
 */
package com.belribex.ouo.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import c.n.f.j0.GuideTipsAltFloatListener;
import c.n.f.j0.GuideTipsAltScaleListener;
import c.n.f.j0.GuideTipsFloatListener;
import c.n.f.j0.GuideTipsScaleListener;

@SuppressLint({"ViewConstructor"})
public class GuideTipsImageView extends ImageView {
    // Shared by every playTipAnimation call; each call adds its animators to this same set and
    // starts it.
    public AnimatorSet animatorSet = new AnimatorSet();

    public GuideTipsImageView(Context context) {
        super(context);
    }

    public GuideTipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }

    }

    // Any tipsType other than 0 or 1 starts nothing.
    public void playTipAnimation(int tipsType) {
        switch (tipsType) {
            case 0:
                if (this.animatorSet == null) {
                    this.animatorSet = new AnimatorSet();
                }

                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8F, 1.0F);
                // This offset runs 0 to -10 and back to 0 over one second, and repeats forever.
                ValueAnimator tranAnimator = ValueAnimator.ofInt(0, -10, 0);
                scaleAnimator.setDuration(200L);
                scaleAnimator.addUpdateListener(new GuideTipsScaleListener(this, this));
                tranAnimator.setDuration(1000L);
                tranAnimator.setRepeatCount(ValueAnimator.INFINITE);
                tranAnimator.addUpdateListener(new GuideTipsFloatListener(this, this));
                // The float animator starts only after the 200 ms scale animator ends.
                this.animatorSet.play(tranAnimator).after(scaleAnimator);
                this.animatorSet.start();
                break;
            // Same timing as type 0, with the alternative scale and float listener classes.
            case 1:
                if (this.animatorSet == null) {
                    this.animatorSet = new AnimatorSet();
                }

                ValueAnimator scaleAnimator1 = ValueAnimator.ofFloat(0.8F, 1.0F);
                ValueAnimator tranAnimator1 = ValueAnimator.ofInt(0, -10, 0);
                scaleAnimator1.setDuration(200L);
                scaleAnimator1.addUpdateListener(new GuideTipsAltScaleListener(this, this));
                tranAnimator1.setDuration(1000L);
                tranAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                tranAnimator1.addUpdateListener(new GuideTipsAltFloatListener(this, this));
                this.animatorSet.play(tranAnimator1).after(scaleAnimator1);
                this.animatorSet.start();
        }

    }
}
