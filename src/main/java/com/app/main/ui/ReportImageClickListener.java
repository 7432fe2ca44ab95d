package com.app.main.ui;

import android.net.Uri;

import com.app.main.adapter.ReportImageAdapter;
import com.belribex.ouo.activity.ReportActivity;

/** A tap on the add slot asks for storage and then the gallery. */
public class ReportImageClickListener implements ReportImageAdapter.OnItemClickListener {
    public final ReportActivity activity;

    public ReportImageClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, Uri uri) {
        if (uri == null) {
            activity.requestStoragePermission(true);
        }
    }
}
