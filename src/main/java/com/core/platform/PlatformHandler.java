package com.core.platform;

import android.content.Intent;

/**
 * A platform that takes the results its screens return to the activity.
 */
public interface PlatformHandler {
    /** True when this platform took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
