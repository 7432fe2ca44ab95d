/*
 * Builds MainActivity through its lifecycle and talks to its Flutter engine as the Dart side
 * would, one plugin channel per test: dev config, market helper, cipher, platform info and
 * screenshots. Each call goes through DartSide, so a test reads the answer's kind and value. The
 * screenshot test swaps in a ViewGroup shadow that moves the visible frame's top down 24 px, so
 * its two screenshot modes differ by exactly that height.
 */
package com.belribex.ouo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.devconfig.DevConfigPlugin;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the engine and its
        // plugins are attached before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
    }

    /**
     * Pairs alternate arguments as key and value, so args("a", 1, "b", 2) gives {a=1, b=2}. Keys
     * must be Strings and the count even, or the cast or the index fails.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private DartSide.Answer call(String channel, String method, Map<String, Object> arguments) {
        return DartSide.call(engine, channel, method, arguments);
    }

    @Test
    public void theEngineHoldsThePluginsChannels() {
        assertTrue(engine.getDartExecutor().getChannels().containsAll(Arrays.asList(
                "com.belribex/flutter_dev", "com.belribex.util/market_helper",
                "com.belribex.commons/ouo_cipher", "com.belribex.commons/platform_info",
                "com.belribex.commons/screen_shot")));
        // A channel that nobody registered still answers, with notImplemented.
        assertEquals("notImplemented", call("no/such_channel", "x", null).kind);
    }

    @Test
    public void devConfig() {
        // The channel reports back the value set statically here.
        DevConfigPlugin.setDevConfig(3);
        assertEquals(3, call("com.belribex/flutter_dev", "getDevConfig", null).value);
        assertEquals("notImplemented", call("com.belribex/flutter_dev", "other", null).kind);
    }

    @Test
    public void toMarketAnswersWhetherAMarketOpened() {
        String channel = "com.belribex.util/market_helper";
        // checkActivities(true) makes starting an unresolvable activity throw. With neither listed
        // package present, the answer is false.
        shadowOf(activity.getApplication()).checkActivities(true);
        Map<String, Object> arguments = args("pktName", "com.belribex.ouo",
                "marketList", Arrays.asList("com.market.a", "com.market.b"));
        assertEquals(false, call(channel, "toMarket", arguments).value);

        ComponentName market = new ComponentName("com.market.b", "com.market.b.Details");
        // Only the second listed package gets an activity for VIEW on market: data. The answer
        // turns true and the started intent is pinned to that package, passing over the first.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, filter);
        assertEquals(true, call(channel, "toMarket", arguments).value);
        assertEquals("com.market.b", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void cipherRoundTripsAndRejectsGarbage() {
        String channel = "com.belribex.commons/ouo_cipher";
        String text = "hello, 世界";
        String encoded = (String) call(channel, "encode", args("data", text)).value;
        // Only inequality is checked for the encoded form, not its format.
        assertNotEquals(text, encoded);

        assertEquals(text, call(channel, "decode", args("data", encoded)).value);
        // Input that is not valid ciphertext is answered with success and a null value, not with
        // an error.
        DartSide.Answer garbage = call(channel, "decode", args("data", "bm90IGNpcGhlcnRleHQ"));
        assertEquals("success", garbage.kind);
        assertNull(garbage.value);
    }

    @Test
    public void platformInfoAnswersFromTheDevice() throws Exception {
        String channel = "com.belribex.commons/platform_info";
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(Build.BRAND, call(channel, "getBrand", null).value);
        assertEquals(Build.MODEL, call(channel, "getModel", null).value);
        assertEquals("35", call(channel, "getApiLevel", null).value);
        assertEquals(Build.VERSION.RELEASE, call(channel, "getPlatformVersion", null).value);
        String uuid = (String) call(channel, "getPlatformUUID", null).value;
        // 36 characters is the length of a UUID's hyphenated text form, and a second call must
        // return the same value.
        assertEquals(36, uuid.length());
        assertEquals(uuid, call(channel, "getPlatformUUID", null).value);
        assertEquals(metrics.widthPixels, call(channel, "getScreenWidth", null).value);
        assertEquals(metrics.heightPixels, call(channel, "getScreenHeight", null).value);
        assertEquals("1", call(channel, "getBuildNumber", null).value);
        assertEquals("", call(channel, "getOaId", null).value);
        String adId = (String) call(channel, "getAdId", null).value;
        assertEquals(36, adId.length());
        assertEquals(adId, call(channel, "getAdId", null).value);
        assertEquals("official", call(channel, "getAppChannel", null).value);
        assertEquals(false, call(channel, "getAppIsStart", null).value);
        assertEquals("notImplemented", call(channel, "other", null).kind);

        JSONObject json = new JSONObject((String) call(channel, "getDeviceInfoJson", null).value);
        assertEquals(Build.MANUFACTURER, json.getString("manufacturer"));
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, json.getString("wxh"));
        assertEquals("1.0", json.getString("appVersion"));
        // The JSON's device id is the same value getPlatformUUID returns.
        assertEquals(uuid, json.getString("userDeviceId"));

        // The next start of the app finds the first one recorded.
        engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        assertEquals(true, call(channel, "getAppIsStart", null).value);
    }

    /** The window manager reports a 24 px status bar above the (decor) window's visible frame. */
    @Implements(ViewGroup.class)
    public static class ShadowStatusBarView extends ShadowViewGroup {
        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            // The frame computed by the framework is kept and only its top edge moves, so width
            // and bottom stay as computed.
            super.getWindowVisibleDisplayFrame(outRect);
            outRect.top = 24;
        }
    }

    @Test
    // A sandbox of its own (instrumentedPackages differs), so the shadow is not hidden by views that
    // earlier tests already drew in a shared one.
    @Config(shadows = ShadowStatusBarView.class, instrumentedPackages = "io.flutter")
    public void screenShotWithAndWithoutTheStatusBar() {
        String channel = "com.belribex.commons/screen_shot";
        View decor = activity.getWindow().getDecorView();

        // With containStatusBar true, the image covers the whole decor view.
        byte[] whole = (byte[]) call(channel, "getScreenShotData",
                args("containStatusBar", true)).value;
        // Without the key the status bar is left out: for a decor H px tall the image is H - 24
        // px, the 24 set by the shadow.
        byte[] content = (byte[]) call(channel, "getScreenShotData", Collections.emptyMap()).value;

        Bitmap wholeImage = BitmapFactory.decodeByteArray(whole, 0, whole.length);
        Bitmap contentImage = BitmapFactory.decodeByteArray(content, 0, content.length);
        assertEquals(decor.getWidth(), wholeImage.getWidth());
        assertEquals(decor.getHeight(), wholeImage.getHeight());
        assertEquals(decor.getHeight() - 24, contentImage.getHeight());
    }
}
