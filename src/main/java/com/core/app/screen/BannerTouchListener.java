/*
 * Pauses the gold shop's banner auto-scroll while a touch lasts by clearing autoScrollHandler's
 * queue, then sends message 0 on release to start it again.
 */
package com.core.app.screen;

import android.view.MotionEvent;
import android.view.View;

import com.belribex.ouo.activity.GoldShopActivity;

/** The banners stop looping while touched and go on when let go. */
public class BannerTouchListener implements View.OnTouchListener {
    public final GoldShopActivity activity;

    public BannerTouchListener(GoldShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch event clears all pending messages, so the loop cannot advance during a drag.
        activity.autoScrollHandler.removeCallbacksAndMessages(null);
        int action = event.getActionMasked();
        // With one banner or none there is nothing to loop, so scrolling is not resumed.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && activity.bannerList.size() > 1) {
            activity.autoScrollHandler.sendEmptyMessage(0);
        }
        // Returning false leaves the event unconsumed, so the pager still handles the swipe.
        return false;
    }
}
