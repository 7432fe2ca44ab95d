package com.belribex.ouo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appkit.app.adapter.PreviewAdapter;
import com.appkit.app.api.UserApi;
import com.appkit.app.base.BaseActivity;
import com.appkit.app.base.VideoThumbTask;
import com.appkit.app.dialog.ConfirmDialog;
import com.appkit.app.model.MomentExt;
import com.appkit.app.model.UserInfo;
import com.appkit.app.util.AppSettings;
import com.appkit.app.util.AppUtils;
import com.appkit.app.util.CornerTransformation;
import com.appkit.core.drawable.DrawableBuilder;
import com.appkit.core.drawable.loading.LoadingToggleIconDrawable;
import com.appkit.core.drawable.loading.config.LoadingIconConfig;
import com.appkit.core.util.NetworkUtils;
import com.appkit.core.util.TransitionUtils;
import com.toolkit.android.ui.shape.ShapeHelper;
import com.belribex.ouo.R;
import com.belribex.ouo.bean.MomentBean;
import com.belribex.ouo.view.PreviewRecyclerView;
import com.belribex.ouo.view.player.IjkView;
import com.belribex.ouo.view.topsnackbar.TopSnackbar;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaDetailActivity extends BaseActivity implements View.OnClickListener {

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
    public UserInfo user;
    public MomentBean moment;
    public a.b.h.g.f1 snapHelper;

    public static void start(Activity activity, MomentBean moment, int position) {
        Intent intent = new Intent(activity, MediaDetailActivity.class);
        intent.putExtra("extra_1", moment);
        intent.putExtra("extra_2", position);
        activity.startActivityForResult(intent, 201);
        TransitionUtils.applyTransition(activity, true);
    }

    @Override
    public void finish() {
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
        this.user.setTmpRelation(user.getRelation());
        DrawableBuilder normalBuilder = ShapeHelper.builder();
        normalBuilder.radius(this, 17.0F);
        normalBuilder.solidColorRes(this, R.color.c8);
        GradientDrawable normalBackground = normalBuilder.build();
        this.nameView = ((TextView) findViewById(R.id.r2));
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
        snapHelper = new a.b.h.g.f1();
        snapHelper.ʻ(previewList);
        DrawableBuilder shadowBuilder = ShapeHelper.builder();
        shadowBuilder.gradient(GradientDrawable.Orientation.TOP_BOTTOM,
                Color.BLACK, Color.TRANSPARENT);
        shadowBuilder.into(bottomBar);
        followButton.setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        ((TextView) findViewById(R.id.sp)).setText(
                AppUtils.formatTime(AppUtils.getTimeBase(this), moment.getTimeStamp()));
        c.c.a.c_2.ʻ(avatarView)
                .ʻ(user.getHead())
                .ʻ(normalBackground)
                .ʻ(c.c.a.s.f.ʻ(new CornerTransformation(this, 17.0F)))
                .ʻ(avatarView);
        final int type = moment.getMsgType();
        MomentExt ext = moment.getExt();
        if (ext != null) {
            if (type != 3 && type != 4) {
                List<MomentExt.Media> pictures = ext.getPicture();
                if (pictures != null && !pictures.isEmpty()) {
                    List<String> sources = new ArrayList<>();
                    for (MomentExt.Media picture : pictures) {
                        sources.add(picture.getSource());
                    }
                    pictureAdapter.setItems(sources, true);
                    previewList.scrollToItem(position);
                }
            } else {
                List<MomentExt.Media> videos = ext.getVideo();
                if (videos != null && !videos.isEmpty()) {
                    MomentExt.Media video = videos.get(position);
                    if (video != null && video.getWidth() != 0) {
                        previewList.setVisibility(View.GONE);
                        c.c.a.c_2.ʻ(this)
                                .ʻ(video.getThumbnail())
                                .ʻ(com.belribex.ouo.R.drawable.c0)
                                .ʻ(videoThumb);
                        playButton.setOnClickListener(this);
                        videoView.setOnClickListener(this);
                        videoThumb.post(new VideoThumbTask(this, video));
                    }
                }
            }
        }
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
        boolean isFollowed = user.getRelation() == 2 || user.getRelation() == 3;
        updateFollowButton(isFollowed);
    }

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

    public final void updateFollowButton(boolean isFollowed) {
        if (isSelf) {
            followButton.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (isFollowed) {
                DrawableBuilder builder = ShapeHelper.builder();
                builder.radius(this, 17.0F);
                builder.solidColor(0xFFF1F2F5);
                builder.into(followButton);
                followButton.setCompoundDrawables(null, null, null, null);
                followButton.setText(R.string.f7);
                followButton.setTextColor(0xFFB9BBC2);
            } else {
                DrawableBuilder builder = ShapeHelper.builder();
                builder.radius(this, 17.0F);
                builder.gradient(GradientDrawable.Orientation.TOP_BOTTOM, 0xFFFFD940, 0xFFFFD940);
                builder.into(followButton);
                Drawable drawable = getDrawable(R.drawable.ln);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                followButton.setCompoundDrawables(drawable, null, null, null);
                followButton.setText(R.string.f1);
                followButton.setTextColor(Color.BLACK);
            }
        }
        Intent intent = new Intent().putExtra("extra_1", isFollowed);
        setResult(Activity.RESULT_OK, intent);
    }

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
                AppSettings.get(MediaDetailActivity.this).setMobilePlayConfirmEnabled(false);
                dialog.dismiss();
                playVideoFrom(MediaDetailActivity.this);
            }
        };
        dialog.setHeaderText(null);
        dialog.setCancelText(getString(R.string.be));
        dialog.setConfirmText("播放");
        dialog.show();
    }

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
            MomentExt.Media video = moment.getExt().getVideo().get(position);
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
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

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
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        }
    }

    public static void playVideoFrom(MediaDetailActivity activity) {
        activity.playVideo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.on:
                if (videoView.isPreparing()) {
                    return;
                }
                if (videoView.isPaused() || !videoView.isInPlaybackState()) {
                    if (!NetworkUtils.isAvailable()) {
                        View layout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        if (layout != null) {
                            TopSnackbar.make(layout, getString(R.string.fe), -1)
                                    .show();
                        }
                        return;
                    }
                    NetworkUtils.update();
                    if (NetworkUtils.isMobile) {
                        if (AppSettings.get(this).isMobilePlayConfirmEnabled()) {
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
                if (!NetworkUtils.isAvailable()) {
                    View layout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    if (layout != null) {
                        TopSnackbar.make(layout, getString(R.string.fe), -1)
                                .show();
                    }
                    return;
                }
                NetworkUtils.update();
                if (NetworkUtils.isMobile) {
                    if (AppSettings.get(this).isMobilePlayConfirmEnabled()) {
                        showPlayConfirmDialog();
                        return;
                    }
                }
                playVideo();
                break;
            case R.id.qe:
                if (AppUtils.isRestricted(this)) {
                    Toast.makeText(this, R.string.lg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isAvailable()) {
                    TopSnackbar.make(avatarView, getString(R.string.fe), -1).show();
                    return;
                }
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
