/*
 * Handles the result of copying the video for WeChat: success shares the copy's path to
 * ShareUtils.Platform.WX, and failure shows the error. Both outcomes end the loading indicator.
 */
package com.core.app.screen;

import android.widget.Toast;

import com.belribex.ouo.activity.EmojiShareActivity;
import com.core.app.util.ShareUtils;
import com.kit.app.internal.support.SupportHelpers;

/** Shares the copy of the video made for WeChat. */
public class WeChatVideoCallback implements SupportHelpers.CopyCallback {
    public final EmojiShareActivity activity;

    public WeChatVideoCallback(EmojiShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCopied(String path) {
        activity.hideLoading();
        ShareUtils.shareVideo(activity, path, ShareUtils.Platform.WX);
    }

    @Override
    public void onFailed(Exception error) {
        activity.hideLoading();
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // toast.
        Toast.makeText(activity, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
    }
}
