package com.app.main.dialog;

import android.app.Dialog;
import android.view.View;

/** Closes the dialog, then does what its confirm button is for. */
public class DialogConfirmClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener confirm;

    public DialogConfirmClickListener(Dialog dialog, View.OnClickListener confirm) {
        this.dialog = dialog;
        this.confirm = confirm;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        confirm.onClick(view);
    }
}
