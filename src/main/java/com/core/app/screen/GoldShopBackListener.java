/*
 * Routes the gold shop's on-screen back button to onBackPressed, so it behaves exactly as the back
 * key.
 */
package com.core.app.screen;

import android.view.View;

import com.belribex.ouo.activity.GoldShopActivity;

/** The back button acts as the back key. */
public class GoldShopBackListener implements View.OnClickListener {
    public final GoldShopActivity activity;

    public GoldShopBackListener(GoldShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
