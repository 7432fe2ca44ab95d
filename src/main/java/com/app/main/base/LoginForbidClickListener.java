/*
 * On the forbidden-sign-in dialog's button, dismisses the dialog, clears the stored account
 * through AccountUtil.logout, and only then sends the session's screen to sign-in.
 */
package com.app.main.base;

import android.view.View;

import com.app.main.dialog.CommonDialog;
import com.app.main.util.AccountUtil;

/** Confirming a forbidden sign-in signs out and opens the start. */
public class LoginForbidClickListener implements View.OnClickListener {
    public final OfflineSessionCallback session;
    public final CommonDialog dialog;

    public LoginForbidClickListener(OfflineSessionCallback session, CommonDialog dialog) {
        this.session = session;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AccountUtil.logout(session.activity);
        session.activity.jumpToLogin();
    }
}
