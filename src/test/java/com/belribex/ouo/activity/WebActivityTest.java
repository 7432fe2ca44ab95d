/*
 * Tests WebActivity as it is reached from a type 6 notification. MainActivity receives the bean
 * and starts WebActivity, whose WebView, progress bar and back button are then driven directly.
 * The progress test depends on idling the main looper in steps of time, because the bar's last
 * steps are posted with delays. The last test takes the active network away to check that opening
 * a page without a network only shows a toast.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.app.main.model.NotificationBean;
import com.belribex.ouo.MainActivity;
import com.belribex.ouo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** The web page of a notification (type 6) opens through MainActivity. */
    private static ActivityController<WebActivity> openPage(String url) {
        // Type 6 with an h5url is the same kind of bean that RouterActivityTest expects from ouo
        // activity/web links.
        NotificationBean bean = new NotificationBean();
        bean.setType(6);
        bean.setH5url(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intent_notification_bean", bean);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity must start WebActivity during its own setup, or this is null.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // WebActivity is built from the exact intent MainActivity started, so it sees the same
        // extras a real launch would.
        return Robolectric.buildActivity(WebActivity.class, web).setup();
    }

    private static void progress(WebActivity activity, int value) {
        // Feeds a progress value to the WebChromeClient the activity installed, which is the same
        // call the WebView makes while a page loads.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, value);
    }

    @Test
    public void aPageLoadsWithTheBridgeAndIsDestroyedWithTheScreen() {
        ActivityController<WebActivity> controller = openPage("https://example.org/a");
        WebActivity activity = controller.get();
        WebView webView = activity.webView;
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());
        // The page runs with JavaScript on and gets a JsInterface bound under wecutapp, so page
        // scripts can call into the activity.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("wecutapp") instanceof WebActivity.JsInterface);

        // The back button finishes the screen and sets R.anim.r as its exit transition.
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.r, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        // Pause and stop come before destroy, as in the real lifecycle; on destroy the WebView
        // must be taken out of its parent and destroyed so it does not outlive the screen.
        controller.pause().stop().destroy();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void progressBarRule() {
        WebActivity activity = openPage("https://example.org/b").get();
        progress(activity, 30);
        assertEquals(30, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        // 100 straight from a low value steps through 65 and 90.
        progress(activity, 100);
        // Each later step waits on a delayed post: after 50 ms the bar shows 90, and after another
        // 50 ms it shows 100 and is hidden in that same step.
        assertEquals(65, activity.progressBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(90, activity.progressBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());

        // From 70 the bar shows 100 at once, unlike from 30, but it still stays visible until 50
        // ms of looper time have passed.
        progress(activity, 70);
        progress(activity, 100);
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void withoutNetworkOnlyAToast() {
        Activity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) from.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, open starts nothing and does not throw; its only effect is the
        // R.string.fd toast.
        WebActivity.open(from, "https://example.org/c");
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals(from.getString(R.string.fd), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }
}
