/*
 * Robolectric tests of the gold shop screen run against a BackendServer that is started before
 * each test on the port of R.string.base_url and stopped after it. openShop builds the activity
 * and waits until the gold list holds four products from that server. The tests then check the
 * two-column grid, banner padding and auto-advance, the pay dialog and the order it sends, banner
 * looping from the padding copies, back-press order, and the offline and server-down paths. shown
 * searches the content tree for a text view by substring.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belribex.backend.BackendServer;
import com.belribex.ouo.R;
import com.core.app.screen.BannerPageListener;

import java.time.Duration;

import com.belribex.ouo.SystemSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoldShopActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The port is taken from the app's base URL string so the app's own requests reach this
        // server with no change to the URL.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        server = new BackendServer(port).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of a view shown under the activity's content with that text, or null. */
    private static TextView shown(ViewGroup group, String text) {
        // Depth-first over the children. A TextView whose text contains the substring is returned
        // at once; otherwise a child group is searched and its match, if any, is returned. null
        // means no match anywhere below group.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && shown((ViewGroup) child, text) != null) {
                return shown((ViewGroup) child, text);
            }
        }
        return null;
    }

    private static ViewGroup content(GoldShopActivity activity) {
        // android.R.id.content is the frame holding the activity's layout and any views added on
        // top of it, so searches from here also reach views shown over the screen.
        return activity.findViewById(android.R.id.content);
    }

    private GoldShopActivity openShop() throws InterruptedException {
        GoldShopActivity activity = Robolectric.buildActivity(GoldShopActivity.class).setup().get();
        // Products load asynchronously; the await holds the test until the adapter has all four.
        SystemSide.await(() -> activity.goldAdapter.getItemCount() == 4);
        return activity;
    }

    @Test
    public void buyGoldWithTheServersProductsAndPayTypes() throws Exception {
        GoldShopActivity activity = openShop();
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());

        // Three banners, padded with a copy of the last before and of the first after.
        assertEquals(5, activity.bannerList.size());
        // Index 0 holds a copy of the last banner (id 103) and index 4 a copy of the first (id
        // 101), so the real banners sit at indices 1 to 3 and the pager starts on index 1.
        assertEquals(103, activity.bannerList.get(0).getId());
        assertEquals(101, activity.bannerList.get(4).getId());
        assertEquals(1, activity.bannerPager.getCurrentItem());
        // Idling 5100 ms must produce exactly one automatic advance, moving bannerIndex from 1 to
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(2, activity.bannerIndex);

        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 1000);
        // Position 1 is the second product; its pay dialog must show the price ¥19.90 and the 300
        // gold-coin line.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFragmentShowing(activity.payDialog));
        assertNotNull(shown(content(activity), "¥19.90"));
        assertNotNull(shown(content(activity), "300 金币"));

        // Choosing this pay type closes the dialog and places an order. The server records pid 2
        // for the second product and appType 3 for this pay type, and the app then shows the "not
        // install" text.
        shown(content(activity), "QQ wallet").performClick();
        assertFalse(activity.isFragmentShowing(activity.payDialog));
        SystemSide.await(() -> shown(content(activity), "QQ not install") != null);
        assertEquals("2", server.orders.get(0).get("pid"));
        assertEquals("3", server.orders.get(0).get("appType"));
        // The local broadcasts outlive the test's application: stop hearing them.
        activity.payment.release();
    }

    @Test
    public void bannersLoopFromTheirPaddingCopies() throws Exception {
        GoldShopActivity activity = openShop();
        // A fresh BannerPageListener on the activity lets the test send the idle scroll state 0
        // directly after each jump without animation.
        BannerPageListener listener = new BannerPageListener(activity);
        // Settling on padding index 4 jumps to index 1, the real first banner.
        activity.bannerPager.setCurrentItem(4, false);
        listener.onPageScrollStateChanged(0);
        assertEquals(1, activity.bannerPager.getCurrentItem());
        // Settling on padding index 0 jumps to 3, the real last banner, and bannerIndex follows.
        activity.bannerPager.setCurrentItem(0, false);
        listener.onPageScrollStateChanged(0);
        assertEquals(3, activity.bannerPager.getCurrentItem());
        assertEquals(3, activity.bannerIndex);
    }

    @Test
    public void backClosesAShownDialogFirst() throws Exception {
        GoldShopActivity activity = openShop();
        // The dialog is opened directly with the first product, skipping the list layout and
        // click.
        activity.showPaymentDialog(activity.goldAdapter.items.get(0));
        // The first back press only hides the pay dialog. The second, with nothing shown, finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFragmentShowing(activity.payDialog));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsOnlyTheSnackbarAndServerErrorsGoToErrorHandler() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored for the second half of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the activity shows the R.string.fd message. Banners stay unloaded
        // (bannerList is null) and no order reaches the server.
        GoldShopActivity offline = Robolectric.buildActivity(GoldShopActivity.class).setup().get();
        assertNotNull(shown(content(offline), offline.getString(R.string.fd)));
        assertNull(offline.bannerList);
        assertTrue(server.orders.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the load fails: a toast appears and the
        // product list stays empty.
        server.stop();
        GoldShopActivity activity = Robolectric.buildActivity(GoldShopActivity.class).setup().get();
        SystemSide.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, activity.goldAdapter.getItemCount());
    }
}
