/*
 * Tests the static UnityReceiver instance from the Flutter side. DartSide records each MethodCall
 * that arrives on MainActivity's unity channel. Calls to Dart are posted to the main looper, so
 * nothing is recorded until the looper is idled. The test also covers face undo and redo, which
 * answer with JSON. It covers returnImageResource too, which saves image bytes that decode as a
 * PNG under the unity folder of the files dir and reports the path to Dart.
 */
package com.belribex.ouo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.belribex.ouo.DartSide;
import com.belribex.ouo.MainActivity;

import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityReceiverTest {

    @Test
    public void unitysCallsReachDart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MethodCall> dart = DartSide.listen(activity.getFlutterEngine(), MainActivity.UNITY_CHANNEL);
        // The static instance is expected to be set once MainActivity is set up; the test uses it
        // rather than making its own.
        UnityReceiver unity = UnityReceiver.sUnityReceiver;
        String savePath = new File(activity.getFilesDir(), "unity").getPath();

        // unityInitComplete2 reaches Dart as unityUpdateDressComplete with no arguments.
        unity.unityInitComplete2();
        unity.unityRoomItemClickCallback("sofa", 2, 3, "tag", "pose");
        // Both calls are posted, so Dart sees nothing until the looper is idled, and then sees
        // them in call order.
        assertTrue(dart.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unityUpdateDressComplete", dart.get(0).method);
        assertNull(dart.get(0).arguments);
        assertEquals("unityRoomItemClickCallback", dart.get(1).method);
        Map<?, ?> item = (Map<?, ?>) dart.get(1).arguments;
        // The click arguments arrive as a map keyed by names such as width and furniturePoseName.
        assertEquals(2, item.get("width"));
        assertEquals("pose", item.get("furniturePoseName"));

        unity.initFaceUnRedoManager("face0");
        unity.addFaceHistory("face1");
        unity.addFaceHistory("face2");
        // With the history face0, face1, face2, one undo gives face1 with both directions still
        // open.
        JSONObject undo = new JSONObject(unity.faceUndo());
        assertEquals("face1", undo.getString("faceData"));
        assertTrue(undo.getBoolean("canUndo"));
        assertTrue(undo.getBoolean("canRedo"));
        assertEquals("face0", new JSONObject(unity.faceUndo()).getString("faceData"));
        JSONObject redo = new JSONObject(unity.faceRedo());
        assertEquals("face1", redo.getString("faceData"));
        // This undo goes back to face0, so the next one has nothing to return: its JSON omits
        // faceData and reports canUndo false.
        unity.faceUndo();
        JSONObject pastStart = new JSONObject(unity.faceUndo());
        assertFalse(pastStart.has("faceData"));
        assertFalse(pastStart.getBoolean("canUndo"));

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        shadowOf(Looper.getMainLooper()).idle();
        // The face undo calls also notify Dart as faceUndo; clearing the list makes the image
        // results start at index 0.
        assertEquals("faceUndo", dart.get(2).method);
        dart.clear();
        // A real 4 by 3 PNG is saved and its path reported; three arbitrary bytes do not decode,
        // so Dart gets an empty path but still the type.
        unity.returnImageResource("avatar", bytes, new int[]{bytes.length}, "1", 0);
        unity.returnImageResource("avatar", new byte[]{1, 2, 3}, new int[]{3}, "1", 0);
        shadowOf(Looper.getMainLooper()).idle();
        String saved = (String) ((Map<?, ?>) dart.get(0).arguments).get("path");
        assertTrue(saved, saved.startsWith(savePath) && saved.endsWith(".png"));
        // Decoding the saved file gives width 4 again, which shows the bytes were written as an
        // image.
        assertEquals(4, BitmapFactory.decodeFile(saved).getWidth());
        assertEquals("", ((Map<?, ?>) dart.get(1).arguments).get("path"));
        assertEquals("avatar", ((Map<?, ?>) dart.get(1).arguments).get("type"));

        // getResData builds unity/3/7.dat under the files dir and returns that path even though no
        // such file exists.
        assertEquals(savePath + "/3/7.dat", unity.getResData(3, 7));
    }
}
