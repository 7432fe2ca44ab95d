/*
 * Builds the dialog in code without a layout resource: a vertical LinearLayout holding title,
 * message and button in that order, exposed as final fields for subclasses.
 */
package com.app.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and one button.
 */
public class CommonDialog extends Dialog {
    public final TextView titleView;
    public final TextView messageView;
    public final Button button;

    public CommonDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 24dp of padding on every side, e.g. 48 px at density 2.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        messageView = new TextView(context);
        button = new Button(context);
        content.addView(titleView);
        content.addView(messageView);
        content.addView(button);
        setContentView(content);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * A tap does not dismiss the dialog on its own; the listener must call dismiss to close it.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
