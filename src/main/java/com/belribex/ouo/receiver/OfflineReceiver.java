/*
 * Reacts to four session-ending broadcasts by driving the activity reachable through the
 * registered listener: token expiry, sign-on elsewhere, and two kinds of account ban. Each branch
 * casts the listener to OfflineSessionCallback, so any other SessionCallback implementation fails
 * with ClassCastException. The ban branches read a time extra, format it into a message, and show
 * a dialog that cannot be cancelled; the dialog's button listener receives the callback and the
 * dialog.
 */
package com.belribex.ouo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.main.util.AccountUtil;
import com.app.main.dialog.CommonDialog;
import com.app.main.dialog.DialogConfirmClickListener;
import com.app.main.dialog.MultipleLoginDialog;
import com.app.main.base.MultipleLoginConfirmListener;
import com.app.main.base.LoginForbidClickListener;
import com.app.main.base.NormalForbidClickListener;
import com.app.main.base.OfflineSessionCallback;
import com.toolkit.lib.ui.util.CommonUtil;

import com.belribex.ouo.R;

public class OfflineReceiver extends BroadcastReceiver {
    
    /**
     * Stays null until setListener is called, and while it is null every broadcast is ignored.
     */
    public SessionCallback listener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        
        // An intent carries only one action, so at most one of these separate checks runs per
        // broadcast.
        if ("token_expired_action".equals(intent.getAction())) {
            SessionCallback callback = listener;
            if (callback != null) {
                OfflineSessionCallback sessionCallback = (OfflineSessionCallback) callback;
                // Nothing runs against an activity that is already destroyed, so no navigation or
                // dialog targets a dead window.
                if (!sessionCallback.activity.isDestroyed()) {
                    AccountUtil.handleTokenExpired(sessionCallback.activity);
                    sessionCallback.activity.jumpToLogin();
                }
            }
        }
        // Sign-on elsewhere: logs out, goes to login, then shows a dialog whose confirm button is
        // wrapped in DialogConfirmClickListener together with the dialog.
        if ("multiple_sign_on_action".equals(intent.getAction())) {
            SessionCallback callback = listener;
            if (callback != null) {
                OfflineSessionCallback sessionCallback = (OfflineSessionCallback) callback;
                if (!sessionCallback.activity.isDestroyed()) {
                    AccountUtil.logout(sessionCallback.activity);
                    sessionCallback.activity.jumpToLogin();
                    MultipleLoginDialog dialog = new MultipleLoginDialog(sessionCallback.activity);
                    MultipleLoginConfirmListener confirmListener = new MultipleLoginConfirmListener(sessionCallback);
                    dialog.confirmButton.setOnClickListener(new DialogConfirmClickListener(dialog, confirmListener));
                    // Back presses and outside taps cannot dismiss the dialog, so the button is
                    // the only way out.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
        // Login ban: unlike the normal ban, this branch does not log out and calls onBackPressed
        // instead of jumpToLogin before showing its dialog.
        if ("login_account_forbid_action".equals(intent.getAction())) {
            // When the extra is missing, 0 is used and is still formatted into the message.
            long time = intent.getLongExtra("forbid_time_intent", 0L);
            SessionCallback callback = listener;
            if (callback != null) {
                OfflineSessionCallback sessionCallback = (OfflineSessionCallback) callback;
                if (!sessionCallback.activity.isDestroyed()) {
                    sessionCallback.activity.onBackPressed();
                    CommonDialog dialog = new CommonDialog(sessionCallback.activity);
                    Activity activity = sessionCallback.activity;
                    // The message is the ag format string filled with the formatted time, followed
                    // by the af string.
                    String message = activity.getString(R.string.ag, CommonUtil.formatTime(activity, time))
                            .concat(sessionCallback.activity.getString(R.string.af));
                    dialog.setCancelable(false);
                    dialog.setTitleText(sessionCallback.activity.getString(R.string.ad));
                    dialog.setMessageText(message);
                    dialog.setButtonText(sessionCallback.activity.getString(R.string.dp));
                    dialog.setOnButtonClickListener(new LoginForbidClickListener(sessionCallback, dialog));
                    dialog.show();
                }
            }
        }
        // Normal ban: logs out and goes to login first, then shows a dialog with title ae and
        // NormalForbidClickListener.
        if ("normal_account_forbid_action".equals(intent.getAction())) {
            long time = intent.getLongExtra("forbid_time_intent", 0L);
            SessionCallback callback = listener;
            if (callback != null) {
                OfflineSessionCallback sessionCallback = (OfflineSessionCallback) callback;
                if (!sessionCallback.activity.isDestroyed()) {
                    AccountUtil.logout(sessionCallback.activity);
                    sessionCallback.activity.jumpToLogin();
                    CommonDialog dialog = new CommonDialog(sessionCallback.activity);
                    Activity activity = sessionCallback.activity;
                    String message = activity.getString(R.string.ag, CommonUtil.formatTime(activity, time))
                            .concat(sessionCallback.activity.getString(R.string.af));
                    dialog.setCancelable(false);
                    dialog.setTitleText(sessionCallback.activity.getString(R.string.ae));
                    dialog.setMessageText(message);
                    dialog.setButtonText(sessionCallback.activity.getString(R.string.dp));
                    dialog.setOnButtonClickListener(new NormalForbidClickListener(sessionCallback, dialog));
                    dialog.show();
                }
            }
        }
    }
    
    /**
     * Replaces any earlier listener; passing null makes later broadcasts no-ops.
     */
    public void setListener(SessionCallback listener) {
        this.listener = listener;
    }
    
    /**
     * A marker interface with no methods; the activity is reached only through the cast in
     * onReceive.
     */
    public interface SessionCallback {
    }
}
