/*
 * Forwards a tapped gold shop product, as its whole ShopItem, to
 * GoldShopActivity.showPaymentDialog.
 */
package com.core.app.screen;

import com.belribex.ouo.activity.GoldShopActivity;
import com.core.app.adapter.GoldItemAdapter;
import com.core.app.model.ShopItem;

/** A tapped product opens the pay dialog. */
public class GoldItemClickListener implements GoldItemAdapter.OnItemClickListener {
    public final GoldShopActivity activity;

    public GoldItemClickListener(GoldShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ShopItem item) {
        activity.showPaymentDialog(item);
    }
}
