package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.belribex.ouo.DartSide;
import com.belribex.ouo.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {

    private static Intent link(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    private static String notification(String path, String target) {
        // The target travels Base64-encoded in the url parameter; NO_WRAP keeps the encoding on
        // one line inside the URI.
        return "ouop://notification" + path + "?url="
                + Base64.encodeToString(target.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The arguments the app sends to Dart when it forwards a link: a status and the target URL.
     */
    private static Map<String, String> jump(String status, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("push_status", status);
        params.put("push_jump_url", url);
        return params;
    }

    @Test
    public void pushFromTheDartSide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                link(notification("/personal", "ouo://moment/like?moment_id=7"))).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        SharedPreferences service = activity.getSharedPreferences("tpns", Context.MODE_PRIVATE);
        // other_push is already set once the activity is set up, before any channel call.
        assertTrue(service.getBoolean("other_push", false));
        List<MethodCall> router = DartSide.listen(engine, "flutter_push");

        // The link that started the app waits for init, and is sent once.
        assertEquals(Collections.emptyMap(), DartSide.call(engine, "flutter_push", "init", null).value);
        assertEquals(jump("SUCCESS", "ouo://moment/like?moment_id=7"), router.get(0).arguments);
        DartSide.call(engine, "flutter_push", "init", null);
        // A second init finds nothing pending and sends an empty map instead of the link again.
        assertEquals(Collections.emptyMap(), router.get(1).arguments);

        Map<?, ?> registered = (Map<?, ?>) DartSide.call(engine, "flutter_push", "register", null).value;
        assertEquals("SUCCESS", registered.get("push_status"));
        // The token answered by register is the one stored in the tpns preferences.
        assertEquals(service.getString("token", null), registered.get("push_token"));

        Map<String, Object> uid = Collections.singletonMap("uid", "42");
        assertEquals(Collections.singletonMap("push_status", "SUCCESS"),
                DartSide.call(engine, "flutter_push", "bind", uid).value);
        assertEquals("42", service.getString("account", null));
        // An empty uid answers ERROR instead of binding.
        assertEquals(Collections.singletonMap("push_status", "ERROR"),
                DartSide.call(engine, "flutter_push", "bind", Collections.singletonMap("uid", "")).value);
        DartSide.call(engine, "flutter_push", "unbind", null);
        assertNull(service.getString("account", null));

        // The tag calls answer with the push status; the push service keeps their one empty tag.
        Map<String, String> success = Collections.singletonMap("push_status", "SUCCESS");
        assertEquals(success, DartSide.call(engine, "flutter_push", "add_tag", null).value);
        assertEquals(Collections.singleton(""), service.getStringSet("tags.XG_DEFAULT_OPERATE_NAME", null));
        assertEquals(success, DartSide.call(engine, "flutter_push", "delete_tag", null).value);
        assertTrue(service.getStringSet("tags.XG_DEFAULT_OPERATE_NAME", null).isEmpty());
        // Re-adding the tag makes clear_tag empty a non-empty set rather than one that is already
        // empty.
        DartSide.call(engine, "flutter_push", "add_tag", null);
        assertEquals(success, DartSide.call(engine, "flutter_push", "clear_tag", null).value);
        assertTrue(service.getStringSet("tags.XG_DEFAULT_OPERATE_NAME", null).isEmpty());

        assertEquals(Collections.singletonMap("push_status", "SUCCESS"),
                DartSide.call(engine, "flutter_push", "unregister", null).value);
        assertNull(service.getString("token", null));
        // After unregister the token is gone, and bind answers ERROR.
        assertEquals(Collections.singletonMap("push_status", "ERROR"),
                DartSide.call(engine, "flutter_push", "bind", uid).value);
        assertEquals("notImplemented", DartSide.call(engine, "flutter_push", "other", null).kind);
    }

    @Test
    public void aLateRegisterAnswerGoesToRegister() throws Exception {
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        // The push library answers off the main thread: register's answer waits for the UI thread.
        DartSide.Answer[] registered = new DartSide.Answer[1];
        // registered[0] is set once join returns, but its value is checked only after the main
        // looper runs.
        Thread library = new Thread(() -> registered[0] = DartSide.call(engine, "flutter_push", "register", null));
        library.start();
        library.join();
        // Calls made on the main thread meanwhile are answered at once and do not take the pending
        // register answer.
        assertEquals("notImplemented", DartSide.call(engine, "flutter_push", "other", null).kind);
        assertEquals(Collections.singletonMap("push_status", "SUCCESS"),
                DartSide.call(engine, "flutter_push", "bind", Collections.singletonMap("uid", "42")).value);
        // Running the queued main-looper tasks delivers the register answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", ((Map<?, ?>) registered[0].value).get("push_status"));
    }

    @Test
    public void handleUriTakesOnlyNotificationLinksToOuo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = controller.get().getFlutterEngine();
        List<MethodCall> router = DartSide.listen(engine, "flutter_push");
        // init runs first so nothing is pending, and what it sent is cleared before the link
        // checks.
        DartSide.call(engine, "flutter_push", "init", null);
        router.clear();

        controller.newIntent(link(notification("/office", "ouo://chat/new_msg")));
        assertEquals(jump("SUCCESS", "ouo://chat/new_msg"), router.get(0).arguments);

        // A url value that cannot be turned into a target is still forwarded raw, with status
        // ERROR.
        controller.newIntent(link("ouop://notification/personal?url=abcde"));
        assertEquals(jump("ERROR", "abcde"), router.get(1).arguments);

        // Each of these differs from an accepted link in one part (path, target scheme, link
        // scheme, host or parameter name), and none is forwarded.
        controller.newIntent(link(notification("/other", "ouo://chat/new_msg")));
        controller.newIntent(link(notification("/personal", "https://example.org/")));
        controller.newIntent(link("ouo://notification/personal?url=b3VvOi8vY2hhdC9uZXdfbXNn"));
        controller.newIntent(link("ouop://other/personal?url=b3VvOi8vY2hhdC9uZXdfbXNn"));
        controller.newIntent(link("ouop://notification/personal?link=b3VvOi8vY2hhdC9uZXdfbXNn"));
        // Only the two links above reached Dart.
        assertEquals(2, router.size());
    }
}
