/*
 * Connects the share panel's buttons to EmojiShareActivity's static helpers. activity.isVideo
 * decides whether a share goes to shareWithPlatform or to shareImage. Save asks for storage
 * permission.
 */
package com.core.app.screen;

import com.belribex.ouo.activity.EmojiShareActivity;
import com.core.app.fragment.SharePanelFragment;
import com.core.app.util.ShareUtils;

/** The share panel's buttons, handed to the share screen. */
public class SharePanelListener implements SharePanelFragment.Listener {
    public final EmojiShareActivity activity;

    public SharePanelListener(EmojiShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(ShareUtils.Platform platform) {
        if (activity.isVideo) {
            EmojiShareActivity.shareWithPlatform(activity, platform);
        } else {
            EmojiShareActivity.shareImage(activity, platform);
        }
    }

    @Override
    public void onSave() {
        EmojiShareActivity.requestStoragePermissionOf(activity, true, true, null);
    }
}
