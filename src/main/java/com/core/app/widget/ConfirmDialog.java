/*
 * Builds the dialog's views in code as a vertical column of title, message and the two buttons. A
 * button click goes to listener when one is set, and the dialog stays open for the listener to
 * close. Otherwise the dialog dismisses itself first and then tells callback, if there is one.
 */
package com.core.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title and message with confirm and cancel buttons; either closes the dialog and tells the callback.
 */
public class ConfirmDialog extends Dialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /** The buttons' listener of the screens that close the dialog themselves. */
    public interface OnActionListener {
        void onCancel(ConfirmDialog dialog);

        void onConfirm(ConfirmDialog dialog);
    }

    public final TextView titleView;
    public final TextView messageView;
    public final TextView contentView;
    public final Button confirmButton;
    public final Button cancelButton;
    public Callback callback;
    public OnActionListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 24 dp of padding in pixels, truncated to a whole number; at density 2.75 this is 66.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        messageView = new TextView(context);
        // contentView is the same TextView as messageView, so text set through either one shows in
        // the single message line.
        contentView = messageView;
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        content.addView(titleView);
        content.addView(messageView);
        content.addView(confirmButton);
        content.addView(cancelButton);
        setContentView(content);
        confirmButton.setOnClickListener(v -> {
            // A listener takes precedence over callback: callback isn't called and the dialog
            // isn't dismissed, so the listener must dismiss it.
            if (listener != null) {
                listener.onConfirm(this);
                return;
            }
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        cancelButton.setOnClickListener(v -> {
            // Same order as confirm: a listener alone handles the click; otherwise the dialog
            // dismisses, then callback hears of it.
            if (listener != null) {
                listener.onCancel(this);
                return;
            }
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The title; null hides it. */
    public void setHeaderText(String text) {
        titleView.setText(text);
        // GONE rather than INVISIBLE, so a hidden title takes no space and the message moves up.
        titleView.setVisibility(text == null ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
