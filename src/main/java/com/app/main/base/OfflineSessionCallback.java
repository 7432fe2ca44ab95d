package com.app.main.base;

import com.belribex.ouo.receiver.OfflineReceiver;
import com.core.app.screen.BaseActivity;

/** The screen that hears the end of the session. */
public class OfflineSessionCallback implements OfflineReceiver.SessionCallback {
    public final BaseActivity activity;

    public OfflineSessionCallback(BaseActivity activity) {
        this.activity = activity;
    }
}
