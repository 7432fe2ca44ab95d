/*
 * Follows the app's launch chain in Robolectric, then optionally makes one method call given by
 * system properties. Each activity is built through its lifecycle, and the activity it started
 * becomes the next step. The loop therefore stops at the first activity that starts none, which is
 * expected to be MainActivity. The call's JSON arguments are turned into Java maps and lists, and
 * the answer is printed along with every call the plugins sent back to Dart.
 */
package com.belribex.ouo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belribex.ouo.activity.LauncherActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run in Robolectric as Android would run it (see README): the launcher's intent
 * goes to LauncherActivity and each started activity is followed. Given -Dchannel, -Dmethod and
 * -Darguments (JSON), it then makes that call as the Dart side would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity activity = null;
        while (intent != null) {
            // Each followed intent must name its component explicitly, because the class is loaded
            // by that name.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("started " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            // Pops the activity this one started, or null, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The last built activity is cast to MainActivity, whose engine holds the plugin channels.
        FlutterEngine engine = ((MainActivity) activity).getFlutterEngine();
        System.out.println("channels " + engine.getDartExecutor().getChannels());

        String channel = System.getProperty("channel");
        if (channel == null || channel.isEmpty()) {
            // Without -Dchannel the run ends after printing the chain and the channels.
            return;
        }
        String arguments = System.getProperty("arguments", "");
        // The listener goes in before the call, so messages plugins send to Dart while answering
        // are captured.
        List<MethodCall> sent = DartSide.listen(engine, channel);
        DartSide.Answer answer = DartSide.call(engine, channel, System.getProperty("method"),
                arguments.isEmpty() ? null : fromJson(new JSONTokener(arguments).nextValue()));
        // Runs work posted to the main looper, so a deferred answer or message is in place before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("answer " + answer.kind + " " + show(answer.value));
        for (MethodCall call : sent) {
            System.out.println("sent to Dart " + call.method + " " + show(call.arguments));
        }
    }

    /**
     * Converts recursively: objects become LinkedHashMaps in the JSONObject's key order, arrays
     * become ArrayLists, JSONObject.NULL becomes null and any other value passes unchanged. For
     * example, {"a":[1,null]} becomes {a=[1, null]}.
     */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String show(Object value) {
        // Byte arrays print as their length and at most their first 8 bytes, so new byte[]{1, 2,
        // 3} prints "byte[3] [1, 2, 3]". Anything else, null included, goes through
        // String.valueOf.
        return value instanceof byte[] ? "byte[" + ((byte[]) value).length + "] "
                + Arrays.toString(Arrays.copyOf((byte[]) value, Math.min(8, ((byte[]) value).length)))
                : String.valueOf(value);
    }
}
