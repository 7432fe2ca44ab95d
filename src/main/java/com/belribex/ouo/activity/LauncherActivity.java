/*
 * Entry activity that finishes on both paths. A non-root copy, started as the launcher's main
 * entry or brought to front, closes at once. Otherwise an AppStart event is logged and
 * MainActivity is started before this one finishes.
 */
package com.belribex.ouo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.core.app.util.AppUtils;
import com.core.app.util.analytics.Analytics;

import com.belribex.ouo.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean shouldFinish;
        // A second copy launched from the launcher, or one brought to front, closes itself so the
        // existing task is shown again.
        if (!this.isTaskRoot()) {
            Intent intent = this.getIntent();
            shouldFinish = intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction().equals(Intent.ACTION_MAIN) || (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        } else {
            shouldFinish = false;
        }

        if (shouldFinish) {
            this.finish();
        } else {
            Map<String,Object> params = new HashMap<>();
            params.put("resume_from_background", "false");
            // The flag is the inverse of hasLaunchedBefore, so it reads true on a first launch;
            // resume_from_background is always false here.
            params.put("app_launch_bool", AppUtils.hasLaunchedBefore(this) ? "false" : "true");
            Analytics.track("AppStart", params);
            Intent mainIntent = new Intent(this, MainActivity.class);
            this.startActivity(mainIntent);
            this.finish();
        }
    }
}
