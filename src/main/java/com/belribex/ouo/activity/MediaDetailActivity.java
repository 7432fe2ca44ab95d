/*
 * Shows one moment's media full-screen with the author's avatar, name, time and a follow button,
 * and reports the follow state back to the caller. start() passes the moment and a media index as
 * extras and launches for a result with request code 201. onCreate reads them back and, depending
 * on the message type, fills a swipeable picture pager or sets up a single video thumbnail. Taps
 * on the video pass network and mobile-data checks, and sometimes a confirm dialog, before
 * playVideo drives the IjkView, whose listeners switch the loading, thumbnail and play-button
 * views. The follow button flips the user's relation locally, refreshes the button and name, then
 * calls UserApi.follow.
 */
package com.belribex.ouo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.appkit.app.adapter.PreviewAdapter;
import com.appkit.app.api.UserApi;
import com.core.app.screen.BaseActivity;
import com.appkit.app.base.VideoThumbTask;
import com.core.app.widget.ConfirmDialog;
import com.app.main.model.MomentExtBean;
import com.app.main.model.UserBean;
import com.core.app.util.PrefsHelper;
import com.core.app.util.AppUtils;
import com.core.app.util.RoundCornerTransform;
import com.core.common.media.BackgroundBuilder;
import com.appkit.core.drawable.loading.LoadingToggleIconDrawable;
import com.appkit.core.drawable.loading.config.LoadingIconConfig;
import com.core.common.util.NetworkUtils;
import com.core.common.util.TransitionUtils;
import com.toolkit.android.ui.shape.ShapeHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belribex.ouo.R;
import com.belribex.ouo.bean.MomentBean;
import com.belribex.ouo.view.PreviewRecyclerView;
import com.belribex.ouo.view.player.IjkView;
import com.belribex.ouo.view.topsnackbar.TopSnackbar;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into the moment's picture or video list, read from extra_2 and 0 when that extra is
     * absent.
     */
    public int position;
    // hides the follow button: own moment, or user already followed when opened
    public boolean isSelf;
    public IjkView videoView;
    public PreviewAdapter pictureAdapter;
    public ImageView loadingView;
    public ImageView videoThumb;
    public ImageView avatarView;
    public TextView nameView;
    public ImageView playButton;
    public TextView followButton;
    public PreviewRecyclerView previewList;
    public View bottomBar;
    /**
     * Author of the moment; the follow button changes its relation in place, while tmpRelation
     * keeps the value seen when the screen opened.
     */
    public UserBean user;
    public MomentBean moment;
    public PagerSnapHelper snapHelper;

    /**
     * onCreate reads both extras back under the same keys, taking the moment with
     * getSerializableExtra. The opening transition is applied right after the launch and pairs
     * with the one in finish().
     */
    public static void start(Activity activity, MomentBean moment, int position) {
        Intent intent = new Intent(activity, MediaDetailActivity.class);
        intent.putExtra("extra_1", moment);
        intent.putExtra("extra_2", position);
        activity.startActivityForResult(intent, 201);
        TransitionUtils.applyTransition(activity, true);
    }

    @Override
    public void finish() {
        // The transition runs after super.finish() so the closing animation mirrors the opening
        // one from start().
        super.finish();
        TransitionUtils.applyTransition(this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        this.position = getIntent().getIntExtra("extra_2", 0);
        this.moment = (MomentBean) getIntent().getSerializableExtra("extra_1");
        this.user = moment.getUser();
        // Snapshot of the relation at open time; isSelf is computed from this snapshot, so later
        // follow taps change relation but not whether the button is hidden.
        this.user.setTmpRelation(user.getRelation());
        // Rounded placeholder shown behind the avatar until Glide loads it; its 17.0F radius
        // matches the RoundCornerTransform below.
        BackgroundBuilder normalBuilder = ShapeHelper.builder();
        normalBuilder.setCornerRadius(this, 17.0F);
        normalBuilder.setColorRes(this, R.color.c8);
        GradientDrawable normalBackground = normalBuilder.build();
        this.nameView = ((TextView) findViewById(R.id.r2));
        // nameView must be assigned before this call, because updateName writes into it.
        updateName();
        bottomBar = findViewById(R.id.ub);
        videoView = findViewById(R.id.on);
        playButton = findViewById(R.id.ec);
        followButton = findViewById(R.id.qe);
        loadingView = findViewById(R.id.e9);
        videoThumb = findViewById(R.id.e5);
        avatarView = findViewById(R.id.e2);
        previewList = findViewById(R.id.kz);
        pictureAdapter = new PreviewAdapter(this);
        previewList = findViewById(R.id.kz);
        previewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewList.setAdapter(pictureAdapter);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(previewList);
        BackgroundBuilder shadowBuilder = ShapeHelper.builder();
        shadowBuilder.gradient(GradientDrawable.Orientation.TOP_BOTTOM,
                Color.BLACK, Color.TRANSPARENT);
        shadowBuilder.applyTo(bottomBar);
        followButton.setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        ((TextView) findViewById(R.id.sp)).setText(
                AppUtils.formatTime(AppUtils.getTimeBase(this), moment.getTimeStamp()));
        Glide.with(avatarView)
                .load(user.getHead())
                .placeholder(normalBackground)
                .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(this, 17.0F)))
                .into(avatarView);
        // Types 3 and 4 take the video branch; every other type shows the picture pager.
        final int type = moment.getMsgType();
        MomentExtBean ext = moment.getExt();
        if (ext != null) {
            if (type != 3 && type != 4) {
                List<MomentExtBean.Media> pictures = ext.getPicture();
                if (pictures != null && !pictures.isEmpty()) {
                    List<String> sources = new ArrayList<>();
                    for (MomentExtBean.Media picture : pictures) {
                        sources.add(picture.getSource());
                    }
                    // For example, 3 pictures opened with position 2 give the pager 3 sources, and
                    // it scrolls to the third.
                    pictureAdapter.setItems(sources, true);
                    previewList.scrollToItem(position);
                }
            } else {
                List<MomentExtBean.Media> videos = ext.getVideo();
                if (videos != null && !videos.isEmpty()) {
                    // position picks which video is shown; playVideo later reads the same index to
                    // get the playable source.
                    MomentExtBean.Media video = videos.get(position);
                    // A video entry with width 0 gets no thumbnail and no click listeners, so the
                    // pager stays visible and playback cannot be started from this screen.
                    if (video != null && video.getWidth() != 0) {
                        previewList.setVisibility(View.GONE);
                        Glide.with(this)
                                .load(video.getThumbnail())
                                .placeholder(com.belribex.ouo.R.drawable.c0)
                                .into(videoThumb);
                        playButton.setOnClickListener(this);
                        videoView.setOnClickListener(this);
                        // Posted to the thumbnail view, so the task runs on the UI thread after
                        // the current onCreate pass.
                        videoThumb.post(new VideoThumbTask(this, video));
                    }
                }
            }
        }
        // Nine frames sized by ShapeHelper.sizes(12.0F, 24) make up the animated loading icon
        // shown while the video prepares or resumes.
        LoadingIconConfig c = new LoadingIconConfig(
                this,
                new int[]{
                        R.drawable.gb,
                        R.drawable.gc,
                        R.drawable.gd,
                        R.drawable.ge,
                        R.drawable.gf,
                        R.drawable.gg,
                        R.drawable.gh,
                        R.drawable.gi,
                        R.drawable.gj,
                },
                ShapeHelper.sizes(12.0F, 24),
                null
        );
        loadingView.setImageDrawable(new LoadingToggleIconDrawable(c));
        String uid = user.getUid();
        this.isSelf = (!TextUtils.isEmpty(uid) && uid.equals(AppUtils.getCurrentUser(this).getUid()))
                || user.getTmpRelation() == 2 || user.getTmpRelation() == 3;
        // Unlike isSelf this reads the current relation; updateFollowButton also stores it as the
        // activity result.
        boolean isFollowed = user.getRelation() == 2 || user.getRelation() == 3;
        updateFollowButton(isFollowed);
    }

    /**
     * Shows the nickname when the moment belongs to the current user or the relation is 2 or 3,
     * and otherwise R.string.f3 formatted with the user's planet. It reads the live relation, so
     * the follow handler calls it again after each tap.
     */
    public final void updateName() {
        String uid = user.getUid();
        boolean showNickname = (!TextUtils.isEmpty(uid) && uid.equals(AppUtils.getCurrentUser(this).getUid()))
                || user.getRelation() == 2 || user.getRelation() == 3;
        if (showNickname) {
            nameView.setText(user.getNickname());
        } else {
            nameView.setText(getString(R.string.f3, user.getPlanet()));
        }
    }

    /**
     * There are two styles: a grey background with no icon when followed, and a yellow background
     * with a left icon when not followed. When isSelf is true the button is hidden and the method
     * returns without touching the result. Otherwise the result Intent carries isFollowed under
     * extra_1, so the launching activity sees the latest state when this screen finishes.
     */
    public final void updateFollowButton(boolean isFollowed) {
        if (isSelf) {
            followButton.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (isFollowed) {
                BackgroundBuilder builder = ShapeHelper.builder();
                builder.setCornerRadius(this, 17.0F);
                builder.setColor(0xFFF1F2F5);
                builder.applyTo(followButton);
                followButton.setCompoundDrawables(null, null, null, null);
                followButton.setText(R.string.f7);
                followButton.setTextColor(0xFFB9BBC2);
            } else {
                BackgroundBuilder builder = ShapeHelper.builder();
                builder.setCornerRadius(this, 17.0F);
                builder.gradient(GradientDrawable.Orientation.TOP_BOTTOM, 0xFFFFD940, 0xFFFFD940);
                builder.applyTo(followButton);
                Drawable drawable = getDrawable(R.drawable.ln);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                followButton.setCompoundDrawables(drawable, null, null, null);
                followButton.setText(R.string.f1);
                followButton.setTextColor(Color.BLACK);
            }
        }
        Intent intent = new Intent().putExtra("extra_1", isFollowed);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Shown instead of playing when on mobile data with the confirm preference on. Confirming
     * turns the preference off, so later plays on mobile data skip the dialog, and then starts
     * playback; cancelling only dismisses it.
     */
    public final void showPlayConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.contentView.setText(getString(R.string.f4));
        dialog.listener = new ConfirmDialog.OnActionListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                PrefsHelper.getInstance(MediaDetailActivity.this).setMobilePlayConfirmEnabled(false);
                dialog.dismiss();
                playVideoFrom(MediaDetailActivity.this);
            }
        };
        dialog.setHeaderText(null);
        dialog.setCancelText(getString(R.string.be));
        dialog.setConfirmText("播放");
        dialog.show();
    }

    /**
     * There are three cases. A paused player just resumes. A player already in a playback state
     * resumes with the loading icon shown. Otherwise the source is set for the first time and
     * listeners hide the loading icon and thumbnail on prepare, hide loading after a seek, and
     * bring the play button back on completion.
     */
    public final void playVideo() {
        playButton.setVisibility(View.INVISIBLE);
        if (videoView.isPaused()) {
            videoView.start();
        } else if (videoView.isInPlaybackState()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            videoView.start();
        } else {
            // Same index onCreate used to pick the thumbnail, so the source and the thumbnail
            // refer to one video.
            MomentExtBean.Media video = moment.getExt().getVideo().get(position);
            videoView.setSource(video.getSource());
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                    if (videoThumb != null) {
                        videoThumb.setVisibility(View.INVISIBLE);
                    }
                }
            });
            videoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The loading icon stays visible until onPrepared hides it.
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also called from onStop; it brings the play button back so the user can resume by tapping.
     */
    public final void pauseVideo() {
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
        if (playButton != null)
            playButton.setVisibility(View.VISIBLE);
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player and then releases it when the screen is destroyed.
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a video that is playing is paused when the screen stops; nothing resumes it
        // automatically on return.
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        }
    }

    /**
     * Static helper the confirm dialog's listener uses to start playback on this activity.
     */
    public static void playVideoFrom(MediaDetailActivity activity) {
        activity.playVideo();
    }

    @Override
    public void onClick(View v) {
        // A tap on the video view toggles play and pause, a tap on the play button only plays, the
        // follow button toggles follow, and R.id.e3 closes the screen.
        int id = v.getId();
        switch (id) {
            case R.id.on:
                // Taps while the player is still preparing are ignored.
                if (videoView.isPreparing()) {
                    return;
                }
                // Paused, or not yet in a playback state, means play; otherwise the video is
                // running and the tap pauses it.
                if (videoView.isPaused() || !videoView.isInPlaybackState()) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        // The snackbar is anchored on the first child of the content frame; if
                        // there is none, nothing is shown, but playback is still refused.
                        View layout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        if (layout != null) {
                            TopSnackbar.make(layout, getString(R.string.fe), -1)
                                    .show();
                        }
                        return;
                    }
                    // Refreshes the network type before isMobile is read.
                    NetworkUtils.update();
                    if (NetworkUtils.isMobile) {
                        if (PrefsHelper.getInstance(this).isMobilePlayConfirmEnabled()) {
                            showPlayConfirmDialog();
                            return;
                        }
                    }
                    playVideo();
                } else {
                    pauseVideo();
                }
                break;
            case R.id.ec:
                if (!NetworkUtils.isNetworkAvailable()) {
                    View layout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    if (layout != null) {
                        TopSnackbar.make(layout, getString(R.string.fe), -1)
                                .show();
                    }
                    return;
                }
                NetworkUtils.update();
                if (NetworkUtils.isMobile) {
                    if (PrefsHelper.getInstance(this).isMobilePlayConfirmEnabled()) {
                        showPlayConfirmDialog();
                        return;
                    }
                }
                playVideo();
                break;
            case R.id.qe:
                // Restricted accounts get a toast, and the relation stays unchanged.
                if (AppUtils.isRestricted(this)) {
                    Toast.makeText(this, R.string.lg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    TopSnackbar.make(avatarView, getString(R.string.fe), -1).show();
                    return;
                }
                // Relation 0 or 1 becomes 2, and any other value becomes 0. The UI is updated
                // before the request is sent, and the flag passed to UserApi.follow is true
                // exactly when the new relation is 2 or 3: 1 becomes 2 and sends true, 3 becomes 0
                // and sends false.
                if (user.getRelation() == 0 || user.getRelation() == 1) {
                    user.setRelation(2);
                } else {
                    user.setRelation(0);// to cancel
                }
                updateFollowButton(user.getRelation() == 2 ||
                        user.getRelation() == 3);
                updateName();
                UserApi.follow(this, user.getUid(),
                        user.getRelation() == 2 || user.getRelation() == 3, null);
                break;
            case R.id.e3:
                finish();
                break;
        }
    }
}
