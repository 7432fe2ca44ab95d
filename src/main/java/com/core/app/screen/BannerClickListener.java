/*
 * Opens a tapped banner's link with an ACTION_VIEW intent from the gold shop screen; a banner with
 * no link does nothing.
 */
package com.core.app.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belribex.ouo.activity.GoldShopActivity;
import com.core.app.adapter.BannerAdapter;
import com.core.app.model.ShopItem;

/** A tapped banner opens its link. */
public class BannerClickListener implements BannerAdapter.OnBannerClickListener {
    public final GoldShopActivity activity;

    public BannerClickListener(GoldShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerClick(ShopItem banner) {
        if (TextUtils.isEmpty(banner.getLink())) {
            return;
        }
        try {
            // When no app can handle the link, the exception is printed and the tap has no further
            // effect.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
