package com.app.main.base;

import android.view.View;

/** Confirming "signed on elsewhere" closes the screen that was left. */
public class MultipleLoginConfirmListener implements View.OnClickListener {
    public final OfflineSessionCallback session;

    public MultipleLoginConfirmListener(OfflineSessionCallback session) {
        this.session = session;
    }

    @Override
    public void onClick(View view) {
        session.activity.finish();
    }
}
