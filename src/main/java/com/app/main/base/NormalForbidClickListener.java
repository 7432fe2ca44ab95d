package com.app.main.base;

import android.view.View;

import com.app.main.dialog.CommonDialog;

/** Confirming a forbidden account closes the dialog (the account is already signed out). */
public class NormalForbidClickListener implements View.OnClickListener {
    public final OfflineSessionCallback session;
    public final CommonDialog dialog;

    public NormalForbidClickListener(OfflineSessionCallback session, CommonDialog dialog) {
        this.session = session;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
