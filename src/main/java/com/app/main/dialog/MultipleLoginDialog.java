/*
 * Fills CommonDialog's three texts from string resources for the signed-on-elsewhere notice.
 */
package com.app.main.dialog;

import android.content.Context;

import com.belribex.ouo.R;

/**
 * Tells that the account signed on on another device.
 */
public class MultipleLoginDialog extends CommonDialog {
    public final android.widget.Button confirmButton;

    public MultipleLoginDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.multiple_login_title));
        setMessageText(context.getString(R.string.multiple_login_message));
        setButtonText(context.getString(R.string.dp));
        // The same Button object as button, so a listener set through either field acts on one
        // view.
        confirmButton = button;
    }
}
