/*
 * Narrows the base dialog to a message and one confirm action: the constructor exposes the base
 * class's button as confirmButton, and both setters hand straight to base-class methods.
 */
package com.app.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.app.main.dialog.CommonDialog;

/**
 * A title, a message and a confirm button.
 */
public class MessageDialog extends CommonDialog {
    public final Button confirmButton;

    public MessageDialog(Context context) {
        super(context);
        confirmButton = button;
    }

    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }
}
