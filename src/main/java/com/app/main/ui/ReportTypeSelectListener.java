package com.app.main.ui;

import com.app.main.adapter.ReportTypeAdapter;
import com.belribex.ouo.activity.ReportActivity;

/** Choosing a type updates the screen (the submit button becomes clickable). */
public class ReportTypeSelectListener implements ReportTypeAdapter.OnItemSelectListener {
    public final ReportActivity activity;

    public ReportTypeSelectListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(int position) {
        activity.refreshViews();
    }
}
