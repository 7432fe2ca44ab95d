/*
 * Shows a preview of one shared file, passed in as a serialized ShareBean plus a video flag, above
 * a share panel fragment. For a video, the ViewStub is inflated into a TextureView, a cover frame
 * is extracted and posted to the rounded container, and a muted, looping, autoplaying VideoPlayer
 * is started. For an image, Glide loads the path with rounded corners. The player is paused in
 * onPause, resumed in onResume and released in onDestroy. Saving to the gallery first asks for
 * storage permission; after a permanent denial, the dialog's confirm sets pendingPermissionRetry
 * so that the next onResume asks again.
 */
package com.belribex.ouo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.core.app.fragment.SharePanelFragment;
import com.core.app.model.ShareBean;
import com.core.app.screen.BaseActivity;
import com.core.app.screen.SharePanelListener;
import com.core.app.screen.VideoCoverTask;
import com.core.app.screen.WeChatVideoCallback;
import com.core.app.util.PrefsHelper;
import com.core.app.util.RoundCornerTransform;
import com.core.app.util.ShareUtils;
import com.core.app.widget.ConfirmDialog;
import com.core.app.widget.IconToast;
import com.core.common.media.BackgroundBuilder;
import com.core.common.media.GalleryUtils;
import com.core.common.media.VideoPlayer;
import com.core.common.util.PermissionRequester;
import com.core.common.util.TransitionUtils;
import com.core.video.frame.VideoFrameExtractor;
import com.kit.app.internal.support.SupportHelpers;

import com.belribex.ouo.R;
import com.belribex.ouo.view.RoundedFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EmojiShareActivity extends BaseActivity implements View.OnClickListener {

    private TextureView videoTextureView;
    public VideoPlayer videoPlayer;
    public ShareBean shareBean;
    public ImageView imageView;
    public RoundedFrameLayout roundedContainer;
    public ViewStub videoStub;
    /**
     * Set only by the confirm button of the denied-permission dialog; onResume consumes it and
     * clears it.
     */
    public boolean pendingPermissionRetry = false;
    /**
     * Read from the is_video extra; it picks video or image preview and makes the panel type 2 or
     * 1.
     */
    public boolean isVideo;

    /**
     * onCreate reads both extras back under these exact keys; the opening transition is applied to
     * the caller after startActivity.
     */
    public static void launch(Activity activity, ShareBean bean, boolean isVideo) {
        Intent intent = new Intent(activity, EmojiShareActivity.class);
        intent.putExtra("shareBean", bean);
        intent.putExtra("is_video", isVideo);
        activity.startActivity(intent);
        TransitionUtils.applyTransition(activity, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        Intent intent = this.getIntent();
        // The result is null when the extra is absent; then no preview is loaded, but the share
        // panel is still set up.
        this.shareBean = (ShareBean) intent.getSerializableExtra("shareBean");
        isVideo = intent.getBooleanExtra("is_video", false);

        findViewById(R.id.ez).setOnClickListener(this);
        imageView = findViewById(R.id.fg);
        videoStub = findViewById(R.id.ui);
        roundedContainer = findViewById(R.id.ix);

        String tag = SharePanelFragment.class.getName();
        // Looking the panel up by its class-name tag reuses an existing one instead of adding a
        // second; a new panel gets type 2 for video or 1 for image, plus extra_2 set to true.
        SharePanelFragment panel = (SharePanelFragment) fragmentHelper.findFragment(tag);
        if (panel == null) {
            int type = isVideo ? 2 : 1;
            panel = new SharePanelFragment();
            Bundle args = new Bundle();
            args.putInt("extra_1", type);
            args.putBoolean("extra_2", true);
            panel.setArguments(args);
        }

        // The listener is attached every time, whether the panel was found or newly created.
        panel.listener = new SharePanelListener(this);
        fragmentHelper.replaceFragment(panel, R.id.it, true, null);

        BackgroundBuilder background = SupportHelpers.newBackgroundBuilder();
        background.setColor(Color.WHITE);
        background.setCornerRadius(this, 8.0F);
        background.applyTo(findViewById(R.id.tw));

        if (this.shareBean != null) {
            if (isVideo) {
                // This must run before initVideo, which hands videoTextureView to the player.
                videoTextureView = (TextureView) videoStub.inflate();
                // The video path is kept in the bean's image path field; if frame extraction
                // fails, the error is only printed and playback still starts without a cover.
                VideoFrameExtractor extractor = new VideoFrameExtractor(shareBean.getImagePath());
                try {
                    Bitmap cover = extractor.extractFrame();
                    // Posting makes the cover task run later on the container's message queue,
                    // after onCreate has returned.
                    roundedContainer.post(new VideoCoverTask(this, cover));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                initVideo();
                roundedContainer.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else  {
                roundedContainer.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this)
                    .load(shareBean.getImagePath())
                    .apply(RequestOptions.bitmapTransform(
                        new RoundCornerTransform(this, 8.0f)))
                    .into(imageView);
            }

        }
    }

    /**
     * The player is created and configured only once, then bound to the texture, given a single
     * data source from the bean path, prepared and started at position 0; it needs
     * videoTextureView and shareBean to be set.
     */
    private void initVideo() {
        String videoPath = this.shareBean.getImagePath();
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(this, "VideoPlayer");
            videoPlayer.setRepeatMode(VideoPlayer.RepeatMode.ALL_REPEAT);
            videoPlayer.setMute(true);
            videoPlayer.setAutoPlay(true);
        }
        videoPlayer.setTextureView(videoTextureView);
        videoPlayer.setDataSources(new VideoPlayer.DataSource[]{VideoPlayer.DataSource.fromPath(videoPath)});
        videoPlayer.prepare();
        videoPlayer.start(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        TransitionUtils.applyTransition(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The retry passes false, false and null, so a grant here saves nothing, shows no toast
        // and runs no block.
        if (pendingPermissionRetry) {
            requestStoragePermission(false, false, null);
            pendingPermissionRetry = false;
        }
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    /**
     * Asks for write and read storage under code 10002. On grant, shareAfterGrant saves the bean's
     * file to the gallery and resultToast also shows a toast; block runs on every grant, whatever
     * the flags, but not on denial, which goes to the denied dialog.
     */
    public final void requestStoragePermission(boolean shareAfterGrant, boolean resultToast, final Runnable block) {
        PermissionRequester requester = new PermissionRequester(this);
        requester.requestCode = 10002;
        requester.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        requester.request(new PermissionRequester.Callback() {
            @Override
            public void onGranted(List<String> granted) {
                if (shareAfterGrant) {
                    ShareBean bean = EmojiShareActivity.this.shareBean;
                    if (bean != null) {
                        GalleryUtils.saveToGallery(EmojiShareActivity.this, bean.getImagePath());
                        if (resultToast) {
                            IconToast.make(EmojiShareActivity.this, EmojiShareActivity.this.getString(R.string.ik), EmojiShareActivity.this.getDrawable(R.drawable.hd)).show();
                        }
                    }
                }
                if (block != null) {
                    block.run();
                }
            }

            @Override
            public void onDenied(List<Pair<String, Boolean>> denied) {
                showPermissionDeniedDialogOf(EmojiShareActivity.this, denied);
            }
        });
    }

    /**
     * Static forwarder to the instance method, so other classes can trigger the request.
     */
    public static void requestStoragePermissionOf(EmojiShareActivity activity, boolean shareAfterGrant, boolean resultToast, Runnable block) {
        activity.requestStoragePermission(shareAfterGrant, resultToast, block);
    }

    public static void showPermissionDeniedDialogOf(EmojiShareActivity activity, List list) {
        activity.showPermissionDeniedDialog(list);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ez) {
            this.finish();
        }
    }

    /**
     * Each pair holds a permission name and a flag, and only pairs flagged true are collected; for
     * example [(WRITE,false),(READ,true)] gives [READ] and shows the dialog. An empty result does
     * nothing. Otherwise the refusal is stored in prefs, and a dialog that cannot be cancelled
     * offers a confirm that sets pendingPermissionRetry; cancel does nothing.
     */
    public final void showPermissionDeniedDialog(List<Pair<String, Boolean>> permissions) {
        List<String> noMoreAskPermission = new ArrayList<>();

        for (int i = 0, size = permissions.size(); i < size; i++) {
            Pair<String, Boolean> appPermission = permissions.get(i);
            if (appPermission.second) {
                noMoreAskPermission.add(appPermission.first);
            }
        }

        if (!noMoreAskPermission.isEmpty()) {
            PrefsHelper.getInstance(this).setPermissionRefused(true);
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(false);
            String message = this.getString(R.string.g7);
            dialog.messageView.setText(message);
            String confirmText = this.getString(R.string.g6);
            dialog.confirmButton.setText(confirmText);
            dialog.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onConfirm() {
                    EmojiShareActivity.this.pendingPermissionRetry = true;
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing when no bean was passed in; otherwise ShareUtils gets the path and the
     * platform.
     */
    public static void shareImage(EmojiShareActivity activity, ShareUtils.Platform type) {
        if (activity.shareBean != null) {
            ShareUtils.shareImage(activity, activity.shareBean.getImagePath(), type);
        }

    }

    public static void shareWithPlatform(EmojiShareActivity activity, ShareUtils.Platform type) {
        if (activity.shareBean != null) {
            // For WX, a loading indicator is shown with false, and the file is copied under
            // share/video/, with the callback made for this activity taking over; other platforms
            // share the path directly.
            if (type == ShareUtils.Platform.WX) {
                activity.showLoading(false);
                SupportHelpers.copyVideoForShare(
                    activity,
                    activity.shareBean.getImagePath(),
                    "share/video/",
                    new WeChatVideoCallback(activity)
                );
            } else {
                ShareUtils.shareVideo(activity, activity.shareBean.getImagePath(), type);
            }
        }
    }
}
