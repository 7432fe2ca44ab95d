/*
 * Robolectric tests of the launcher entry activity, each built with a MAIN/LAUNCHER intent. When
 * the activity is the task root it finishes, starts MainActivity and logs an AppStart event; when
 * it is not the task root it only finishes. appStarts collects the AppStart messages logged under
 * the Analytics tag so the tests can count them and read the launch flag.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belribex.ouo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Scans every message logged under the Analytics tag, in log order, and keeps those starting
     * with AppStart.
     */
    private static List<String> appStarts() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("AppStart")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void launchTracksAppStartAndOpensMain() {
        for (int i = 0; i < 2; i++) {
            LauncherActivity activity =
                    Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
            assertTrue(activity.isFinishing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        // Both launches happen in one test: the first must log app_launch_bool=true and the second
        // false, so the flag is true on the first launch only.
        List<String> starts = appStarts();
        assertEquals(2, starts.size());
        assertTrue(starts.get(0), starts.get(0).contains("app_launch_bool=true"));
        assertTrue(starts.get(1), starts.get(1).contains("app_launch_bool=false"));
    }

    @Test
    public void aSecondCopyFromTheLauncherOnlyFinishes() {
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class, launcherIntent());
        // setIsTaskRoot(false) is applied before create so the activity sees itself as a second
        // copy on top of an existing task.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LauncherActivity activity = controller.create().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(appStarts().isEmpty());
    }
}
