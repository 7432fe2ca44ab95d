package com.core.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with confirm and cancel buttons; either closes the dialog and tells the callback.
 */
public class ConfirmDialog extends Dialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public final TextView messageView;
    public final Button confirmButton;
    public final Button cancelButton;
    public Callback callback;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        content.addView(messageView);
        content.addView(confirmButton);
        content.addView(cancelButton);
        setContentView(content);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
