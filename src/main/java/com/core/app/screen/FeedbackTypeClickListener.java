/*
 * Passes a tapped feedback type's type value to FeedbackActivity.showPhotoPage; no other field of
 * the item is used.
 */
package com.core.app.screen;

import com.belribex.ouo.activity.FeedbackActivity;
import com.core.app.adapter.FeedbackTypeAdapter;

/** A tapped feedback type shows the photo page for it. */
public class FeedbackTypeClickListener implements FeedbackTypeAdapter.OnItemClickListener {
    public final FeedbackActivity activity;

    public FeedbackTypeClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FeedbackTypeAdapter.Item item) {
        activity.showPhotoPage(item.type);
    }
}
