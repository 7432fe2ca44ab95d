/*
 * Calls ReportActivity.refreshViews after each change to the watched text; the two earlier hooks
 * do nothing.
 */
package com.app.main.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.belribex.ouo.activity.ReportActivity;

/** Typing updates the screen's counts. */
public class ReportTextWatcher implements TextWatcher {
    public final ReportActivity activity;

    public ReportTextWatcher(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including text set from code, so refreshViews runs once per
        // change.
        activity.refreshViews();
    }
}
