/*
 * Exercises the permission channel of MainActivity's Flutter engine from the Dart side. DartSide
 * invokes the methods, and SystemSide answers the permission dialog a request raises. Check
 * methods reply with booleans, request methods reply with a permission_status map, and the
 * settings methods start the matching system screens. Each test starts from a newly set-up
 * MainActivity.
 */
package commons.plugin.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.belribex.ouo.DartSide;
import com.belribex.ouo.MainActivity;
import com.belribex.ouo.SystemSide;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    private static final String CHANNEL = "com.belribex.commons/permission_requester";

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Invokes a channel method with no arguments; the answer carries the reply kind and value.
     */
    private DartSide.Answer call(String method) {
        return DartSide.call(activity.getFlutterEngine(), CHANNEL, method, null);
    }

    /**
     * The call must come first, because the grant or denial is given to the dialog that this
     * request raised.
     */
    private DartSide.Answer request(String method, boolean grant) {
        DartSide.Answer answer = call(method);
        SystemSide.answerPermissions(activity, grant);
        return answer;
    }

    @Test
    public void requestAndCheckFromTheDartSide() {
        assertEquals(false, call("checkCameraAuthorization").value);
        assertEquals(Collections.singletonMap("permission_status", "SUCCESS"),
                request("requestCameraAuthorization", true).value);
        assertEquals(true, call("checkCameraAuthorization").value);
        assertEquals(false, call("checkStorageAuthorization").value);

        // One storage grant makes both the gallery and the storage checks true.
        assertEquals(Collections.singletonMap("permission_status", "SUCCESS"),
                request("requestStorageAuthorization", true).value);
        assertEquals(true, call("checkGalleryAuthorization").value);
        assertEquals(true, call("checkStorageAuthorization").value);
        // A method the plugin does not know gets the notImplemented reply kind.
        assertEquals("notImplemented", call("other").kind);
    }

    @Test
    public void aDenialIsCancelUnlessTheUserSaidDontAskAgain() {
        // Denied once: the system would still explain the permission, so it may be asked again.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertEquals(Collections.singletonMap("permission_status", "CANCEL"),
                request("requestMicrophoneAuthorization", false).value);

        // Denied with "don't ask again": no rationale is shown any more.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        // With the rationale off, the same denial is reported as ERROR, and the microphone check
        // still reads false.
        assertEquals(Collections.singletonMap("permission_status", "ERROR"),
                request("requestMicrophoneAuthorization", false).value);
        assertEquals(false, call("checkMicrophoneAuthorization").value);
    }

    @Test
    public void settingsMethodsOpenTheSystemScreens() {
        // startPermManagement replies with a null value and opens the app's details page,
        // addressed by a package: URI.
        assertNull(call("startPermManagement").value);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.belribex.ouo", details.getDataString());

        // The notification settings screen names the app in EXTRA_APP_PACKAGE instead of in a URI.
        assertEquals("success", call("startNotificationSetting").kind);
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.belribex.ouo", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertEquals(true, call("currentUserNotificationSettings").value);
    }
}
