/*
 * Builds a permission request from an activity, a request code and permission names, then adds a
 * new fragment without a view and asks through it. The fragment holds the code and callback, sorts
 * the returned permissions into granted and denied, removes itself and calls at most one callback
 * method, once. setRequestCode and setPermissions must come before request; with no permissions
 * set, an empty array is requested.
 */
package commons.plugin.core.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment added to the activity.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted(List<String> permissions);

        /** Each denied permission, with true when it was denied with "don't ask again". */
        void onDenied(List<Pair<String, Boolean>> permissions);
    }

    private final FragmentActivity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtil with(FragmentActivity activity) {
        return new PermissionUtil(activity);
    }

    public static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void request(PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously, so requestPermissions on the next line
        // finds it added to the activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Asks for the permissions and answers the callback once, when the result with its request
     * code arrives; then it removes itself.
     */
    public static class PermissionFragment extends Fragment {
        int requestCode;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode || callback == null) {
                return;
            }
            PermissionCallback answer = callback;
            // Clearing the callback before answering makes any repeated delivery of the same
            // result return early at the check above.
            callback = null;
            List<String> granted = new ArrayList<>();
            List<Pair<String, Boolean>> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    // True when the system no longer offers a rationale, which after a denial
                    // means the user chose not to be asked again.
                    denied.add(new Pair<>(permissions[i], !shouldShowRequestPermissionRationale(permissions[i])));
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Granted names reach the callback only when nothing was denied; a single denial sends
            // just the denied list and drops the granted ones.
            if (denied.isEmpty()) {
                answer.onGranted(granted);
            } else {
                answer.onDenied(denied);
            }
        }
    }
}
