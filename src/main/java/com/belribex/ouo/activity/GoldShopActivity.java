/*
 * Shows gold packs in a two-column grid and a looping banner, both filled from one /pay/level
 * request. Tapping a pack opens a pay-type dialog; choosing a type releases any earlier PayHelper,
 * creates a new one and posts /pay with the product id and the type. Activity results are offered
 * to the helper's registered platform handlers until one consumes them. Banner auto-scroll runs
 * through AutoScrollHandler: a message schedules scrollTask, which advances bannerIndex and
 * reposts itself every 5000 ms. onPause removes all pending work, and onResume restarts it when
 * there is more than one banner.
 */
package com.belribex.ouo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.core.app.adapter.BannerAdapter;
import com.core.app.adapter.GoldItemAdapter;
import com.core.app.fragment.PayDialogFragment;
import com.core.app.model.BaseResponse;
import com.core.app.model.ShopData;
import com.core.app.model.ShopItem;
import com.core.app.net.ApiClient;
import com.core.app.net.JsonCallback;
import com.core.app.pay.PayHelper;
import com.core.app.pay.PayRequestCallback;
import com.core.app.screen.BannerClickListener;
import com.core.app.screen.BannerPageListener;
import com.core.app.screen.BannerTouchListener;
import com.core.app.screen.BaseActivity;
import com.core.app.screen.GoldItemClickListener;
import com.core.app.screen.GoldPayCallback;
import com.core.app.screen.GoldShopBackListener;
import com.core.app.util.ErrorHandler;
import com.core.app.util.analytics.Analytics;
import com.core.common.util.NetworkUtils;
import com.core.platform.PlatformHandler;
import com.core.platform.PlatformRegistry;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import com.belribex.ouo.R;
import com.belribex.ouo.view.topsnackbar.TopSnackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoldShopActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public GoldItemAdapter goldAdapter;
    public PayHelper payment;
    /**
     * Stays null until a response carries a pay type list; it is passed as-is to the pay dialog.
     */
    public ArrayList<Integer> payTypes;
    public PayDialogFragment payDialog;
    public ViewPager bannerPager;
    /**
     * After setupBanner, a list of n greater than 1 holds n + 2 entries, because of the wrap
     * copies.
     */
    public List<ShopItem> bannerList;
    /**
     * The pager position the scroll task advances; after wrapping it starts at 1.
     */
    public int bannerIndex;

    @SuppressLint({"HandlerLeak"})
    public Handler autoScrollHandler = new AutoScrollHandler(this);

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GoldShopActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);

        bannerPager = findViewById(R.id.uf);
        recyclerView = findViewById(R.id.lr);
        findViewById(R.id.f3).setOnClickListener(new GoldShopBackListener(this));

        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goldAdapter = new GoldItemAdapter(this);
        this.recyclerView.setAdapter(this.goldAdapter);
        goldAdapter.onItemClickListener = new GoldItemClickListener(this);

        loadProducts(true);
        Analytics.trackProperty("AppViewPage", "app_page_title", "rechargePage");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks that a result arrived, then walks the registry's handlers by index; the first one
        // returning true stops the walk.
        PayHelper helper = this.payment;
        if (helper != null) {
            helper.activityResultReceived = true;
            PlatformRegistry registry = helper.registry;
            int size = registry.handlers.size();
            for (int i = 0; i < size; i++) {
                int key = registry.handlers.keyAt(i);
                PlatformHandler handler = registry.handlers.get(key);
                if (handler != null && handler.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes both the pending trigger message and any posted scrollTask.
        this.autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling only for more than one entry; once wrapped, such a list holds at
        // least four.
        if (this.bannerList != null && this.bannerList.size() > 1) {
            this.autoScrollHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Without network, only a snackbar shows. Otherwise the request is tagged with this activity
     * and given the common params. Success refreshes the grid, pay types and banner from the data,
     * and null data just hides loading. Errors hide loading and go to ErrorHandler after the base
     * handling.
     */
    public final void loadProducts(boolean cancelable) {
        if (NetworkUtils.isNetworkAvailable()) {
            this.showLoading(cancelable);
            Request<String, ?> request = ApiClient.get(this, "/pay/level").tag(this);
            ApiClient.addCommonParams(request);
            request.execute(new JsonCallback<BaseResponse<ShopData>>(BaseResponse.class) {
                @Override
                public void onResult(Object result) {
                    BaseResponse response = (BaseResponse) result;
                    GoldShopActivity.this.hideLoading();
                    ShopData data = (ShopData) response.getData();
                    if (data != null) {
                        List<ShopItem> items = data.getList();
                        GoldShopActivity.this.goldAdapter.setData(items, true);
                        List<Integer> payTypeList = data.getPayType();
                        if (payTypeList != null) {
                            // Copied into a new list so later pay dialogs use this activity's own
                            // copy.
                            GoldShopActivity.this.payTypes = new ArrayList<Integer>();
                            GoldShopActivity.this.payTypes.addAll(payTypeList);
                        }

                        GoldShopActivity.this.bannerList = data.getBanner();
                        setupBanner();
                    }
                }

                @Override
                public void onError(Response<String> error) {
                    super.onError(error);
                    GoldShopActivity.this.hideLoading();
                    ErrorHandler.handle(GoldShopActivity.this, error);
                }
            });
        } else {
            TopSnackbar.make(this.bannerPager, this.getString(R.string.fd), -1).show();
        }

    }

    private void setupBanner() {
        // Cancels any pending scroll first, so repeated loads do not stack timers; a null or empty
        // list leaves the banner unset.
        this.autoScrollHandler.removeCallbacksAndMessages(null);
        if (this.bannerList != null && this.bannerList.size() >= 1) {
            if (this.bannerList.size() == 1) {
                this.bannerIndex = 0;
            } else {
                // Wrap the list with copies of the last and first banners so it can loop
                ShopItem first = this.bannerList.get(0);
                // Example: [A, B, C] becomes [C, A, B, C, A], and the pager starts at index 1, the
                // real A. The list from the response is changed in place.
                ShopItem last = this.bannerList.get(this.bannerList.size() - 1);
                this.bannerList.add(0, last);
                this.bannerList.add(first);
                this.bannerIndex = 1;
            }

            BannerAdapter adapter = new BannerAdapter(this.bannerList);
            this.bannerPager.setAdapter(adapter);
            bannerPager.setCurrentItem(this.bannerIndex);
            bannerPager.addOnPageChangeListener(new BannerPageListener(this));
            bannerPager.setOnTouchListener(new BannerTouchListener(this));
            adapter.onBannerClickListener = new BannerClickListener(this);
            adapter.notifyDataSetChanged();
            // Starts the scroll chain even for a single banner; onResume only restarts it for more
            // than one.
            this.autoScrollHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Prices are in hundredths: a getPrice of 1299 becomes 12.99 through division by 100 and
     * format 0.00. A view event for the dialog is logged after the dialog is pushed into container
     * mp.
     */
    public final void showPaymentDialog(final ShopItem product) {
        this.payDialog = PayDialogFragment.newInstance(
            getString(R.string.hw, product.getCurrencyNum()),
            getString(R.string.hx, (new DecimalFormat("0.00")).format(product.getPrice() / 100.0F)),
            this.payTypes
        );
        this.payDialog.listener = new PayDialogFragment.Listener() {
            @Override
            public void onPayTypeSelected(int type) {
                trackDialogClick(getPayName(type));
                payDialog.close();
                startPayment(GoldShopActivity.this, product, type);
            }
        };

        fragmentHelper.pushFragment(this.payDialog, R.id.mp, null, false);
        Map<String, Object> params = new HashMap<>();
        params.put("app_page_title", "充值页");
        params.put("app_dialog_name", "支付方式选择弹窗");
        Analytics.track("AppDialogView", params);
    }

    /**
     * The module label comes from getPayName and is empty for an unknown type.
     */
    public void trackDialogClick(String module) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_page_title", "充值页");
        params.put("app_dialog_name", "支付方式选择弹窗");
        params.put("app_ck_module", module);
        Analytics.track("AppDialogClick", params);
    }

    @Override
    public boolean handleBackPressed() {
        // Back only closes the pay dialog when it is showing, and reports the press as handled.
        if (this.payDialog != null && this.isFragmentShowing(this.payDialog)) {
            this.payDialog.close();
            return true;
        } else {
            super.handleBackPressed();
            return false;
        }
    }

    /**
     * Gives fixed labels for types 1, 2 and 3; any other type gives an empty string.
     */
    private static String getPayName(int type) {
        String name;
        switch (type) {
            case 1:
                name = "微信";
                break;
            case 2:
                name = "支付宝";
                break;
            case 3:
                name = "qq钱包";
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * Only one PayHelper is kept: the previous one is released before a new one is made.
     * activityResultReceived is reset so that onActivityResult can set it again for this payment,
     * and the callback is assigned after the request is executed.
     */
    public static void startPayment(GoldShopActivity activity, ShopItem product, int type) {
        activity.showLoading(false);
        if (activity.payment != null) {
            activity.payment.release();
            activity.payment = null;
        }
        String name = GoldShopActivity.getPayName(type);
        activity.payment = new PayHelper(activity);
        PayHelper helper = activity.payment;

        int pid = product.getId();
        helper.activityResultReceived = false;
        Request<String, ?> request = ApiClient.post(helper.context, "/pay").params("pid", pid).params("appType", type);
        ApiClient.addCommonParams(request);
        request.execute(new PayRequestCallback(helper, type));
        activity.payment.callback = new GoldPayCallback(activity, product, name);
    }

    /**
     * Holds the activity in a plain field and drives banner scrolling on the handler's thread.
     */
    public static class AutoScrollHandler extends Handler {

        public final GoldShopActivity activity;

        public int intervalMillis = 5000;

        public Runnable scrollTask = new Runnable() {
            @Override
            public void run() {
                GoldShopActivity owner = AutoScrollHandler.this.activity;
                // bannerIndex grows by one per run; starting from 1, it is 2 after 5000 ms and 3
                // after 10000 ms.
                owner.bannerIndex++;
                owner.bannerPager.setCurrentItem(owner.bannerIndex);
                AutoScrollHandler.this.postDelayed(this, AutoScrollHandler.this.intervalMillis);
            }
        };

        public AutoScrollHandler(GoldShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            this.postDelayed(scrollTask, intervalMillis);
        }
    }
}
