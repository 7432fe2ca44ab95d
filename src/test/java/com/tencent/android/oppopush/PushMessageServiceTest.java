/*
 * Starts PushMessageService with two push message intents and checks the broadcasts it sends to
 * the app package. A message of type "app" becomes a FEEDBACK broadcast carrying its title and
 * content. A message of type "data" becomes a PUSH_MESSAGE broadcast with its content and an empty
 * custom_content.
 */
package com.tencent.android.oppopush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    private static void deliver(String type, String title, String content) {
        Intent message = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE")
                .putExtra("type", type).putExtra("title", title).putExtra("content", content);
        // startCommand runs onStartCommand with this intent, as a started service would get it,
        // with flags 0 and start id 1.
        Robolectric.buildService(PushMessageService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void oppoMessagesAreBroadcastToTheApp() {
        deliver("app", "Hello", "a notification");
        deliver("data", null, "{\"k\":1}");

        // Robolectric records the application's broadcasts in the order they were sent, so index 0
        // is the first delivery.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The string type becomes a long type extra: "app" gives 1 and "data" gives 2, as asserted
        // below.
        Intent feedback = sent.get(0);
        assertEquals("com.tencent.android.tpush.action.FEEDBACK", feedback.getAction());
        assertEquals("com.belribex.ouo", feedback.getPackage());
        assertEquals(5, feedback.getIntExtra("TPUSH.FEEDBACK", 0));
        assertEquals(6, feedback.getIntExtra("PUSH.CHANNEL", 0));
        assertEquals("Hello", feedback.getStringExtra("title"));
        assertEquals("a notification", feedback.getStringExtra("content"));
        assertEquals(1L, feedback.getLongExtra("type", 0));

        Intent data = sent.get(1);
        assertEquals("com.tencent.android.tpush.action.PUSH_MESSAGE", data.getAction());
        assertEquals("com.belribex.ouo", data.getPackage());
        assertEquals("{\"k\":1}", data.getStringExtra("content"));
        assertEquals("", data.getStringExtra("custom_content"));
        assertEquals(2L, data.getLongExtra("type", 0));
    }
}
