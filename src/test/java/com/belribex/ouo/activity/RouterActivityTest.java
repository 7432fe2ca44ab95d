/*
 * Tests how deep links travel through the app's launch screens under Robolectric. Each link starts
 * a screen as an ACTION_VIEW intent, the screen must finish at once, and the next intent it
 * started shows where the link went. RouterActivity turns ouo links into a NotificationBean handed
 * to MainActivity. NotificationLaunchActivity turns ouop notification links into ouo links for
 * RouterActivity. PushTestActivity's buttons are run through that whole chain end to end.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.app.main.model.NotificationBean;
import com.belribex.ouo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {

    /** Starts the activity with the link and answers the intent it starts, or null. */
    private static Intent open(Class<? extends Activity> type, String link) {
        // setup() runs the create, start and resume steps, so any routing done in them has already
        // happened when get() returns.
        Activity activity = Robolectric.buildActivity(type,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Every routing screen is expected to finish itself whether or not it started anything, so
        // this also holds for the cases that answer null.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity takes the oldest recorded start off the list, so a screen that
        // started nothing yields null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static NotificationBean routed(String link) {
        Intent main = open(RouterActivity.class, link);
        // This helper is only for links expected to reach MainActivity; a dropped link fails here
        // with a NullPointerException rather than an assertion.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The bean travels as a Serializable extra under this key, and its type code is what the
        // table below checks.
        return (NotificationBean) main.getSerializableExtra("intent_notification_bean");
    }

    @Test
    public void routerPathTable() {
        // The host and path choose the type code; the query parameter each link carries is not
        // compared against the bean.
        assertEquals(2, routed("ouo://moment/like?moment_id=1").getType());
        assertEquals(3, routed("ouo://moment/comment?moment_id=1").getType());
        assertEquals(4, routed("ouo://moment/comment_comment?comment_id=1").getType());
        assertEquals(5, routed("ouo://moment/be_follow?from_uid=1").getType());
        assertEquals(1, routed("ouo://chat/new_msg?from_uid=1").getType());
        NotificationBean web = routed("ouo://activity/web?h5url=https://example.org/a");
        assertEquals(6, web.getType());
        // For the web path, the h5url parameter is copied into the bean whole, including its own
        // scheme and path.
        assertEquals("https://example.org/a", web.getH5url());

        // Unknown paths, a web link without h5url, an unknown host and the ouop scheme all start
        // nothing.
        assertNull(open(RouterActivity.class, "ouo://moment/other"));
        assertNull(open(RouterActivity.class, "ouo://chat/other"));
        assertNull(open(RouterActivity.class, "ouo://activity/web?url=x"));
        assertNull(open(RouterActivity.class, "ouo://other/like"));
        assertNull(open(RouterActivity.class, "ouop://moment/like"));
    }

    @Test
    public void notificationLinksGoOnToTheRouter() {
        Intent router = open(NotificationLaunchActivity.class,
                "ouop://notification/office?url=b3VvOi8vY2hhdC9uZXdfbXNnP2Zyb21fdWlkPTEyMzQ=");
        assertEquals(RouterActivity.class.getName(), router.getComponent().getClassName());
        assertEquals("ouo://chat/new_msg?from_uid=1234", router.getDataString());

        assertNull(open(NotificationLaunchActivity.class, "ouop://notification/office?link=x"));
        assertNull(open(NotificationLaunchActivity.class, "ouop://notification/other?url=x"));
        assertNull(open(NotificationLaunchActivity.class, "ouop://other/office?url=x"));
        assertNull(open(NotificationLaunchActivity.class, "ouo://notification/office?url=x"));
    }

    @Test
    public void pushTestButtonsRouteToMain() {
        PushTestActivity activity = Robolectric.buildActivity(PushTestActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) activity.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        int[] types = {5, 1, 4, 6, 3, 2};
        assertEquals(types.length, buttons.getChildCount());
        for (int i = 0; i < types.length; i++) {
            buttons.getChildAt(i).performClick();
            Intent notification = shadowOf(activity).getNextStartedActivity();
            assertEquals(NotificationLaunchActivity.class.getName(), notification.getComponent().getClassName());
            Intent router = open(NotificationLaunchActivity.class, notification.getDataString());
            assertEquals(types[i], routed(router.getDataString()).getType());
        }
    }
}
