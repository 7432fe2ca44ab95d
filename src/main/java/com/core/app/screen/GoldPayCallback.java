/*
 * Ends a gold shop payment. It hides the loading indicator and tracks an AppRechargeResult event
 * with the product id, pay name and result code. It then shows the outcome in a top snackbar and,
 * after a success, reloads the products.
 */
package com.core.app.screen;

import android.text.TextUtils;

import com.belribex.ouo.R;
import com.belribex.ouo.activity.GoldShopActivity;
import com.belribex.ouo.view.topsnackbar.TopSnackbar;
import com.core.app.model.ShopItem;
import com.core.app.pay.PayHelper;
import com.core.app.util.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import pay.PayManager;

/** The end of a gold payment: tracked, and told on the screen; a paid one reloads the shop. */
public class GoldPayCallback implements PayHelper.Callback {
    public final GoldShopActivity activity;
    public final ShopItem product;
    public final String payName;

    public GoldPayCallback(GoldShopActivity activity, ShopItem product, String payName) {
        this.activity = activity;
        this.product = product;
        this.payName = payName;
    }

    @Override
    public void onPayResult(int resultCode, String message) {
        activity.hideLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", product.getId());
        params.put("pay_name", payName);
        params.put("result_code", resultCode);
        Analytics.track("AppRechargeResult", params);
        boolean paid = resultCode == PayManager.RESULT_SUCCESS;
        // Only RESULT_SUCCESS counts as paid. A failure shows the given message, or pay_failed
        // when that message is null or empty, as it is after a failed order request.
        String text = paid ? activity.getString(R.string.pay_success)
                : TextUtils.isEmpty(message) ? activity.getString(R.string.pay_failed) : message;
        // The snackbar is attached to the banner pager of the shop screen.
        TopSnackbar.make(activity.bannerPager, text, -1).show();
        if (paid) {
            activity.loadProducts(false);
        }
    }
}
