/*
 * Checks whether the app may show notifications and opens their settings. On API 26 and later it
 * opens the app's own notification screen, and below that it falls back to the app details screen
 * in the current task.
 */
package commons.plugin.core.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtil {

    private NotificationUtil() {
    }

    /** Whether the user lets this app show notifications. */
    public static boolean getNotificationSettings(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /** Opens the system screen of this app's notification settings. */
    public static void openNotificationSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        } else {
            // Releases before API 26 lack the notification settings action, so the app details
            // screen is shown; false keeps it in the caller's task.
            PermissionSettingsUtil.openPermissionManagement(activity, false);
        }
    }
}
