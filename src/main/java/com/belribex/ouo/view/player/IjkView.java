/*
 * Wraps an IjkMediaPlayer in a TextureView and drives it through public state flags. Source calls
 * become tasks that run at once when surfaceReady is true, or else wait in pendingRunnable. A task
 * that runs sets the source, marks it set and starts asynchronous preparation. Playback controls
 * act only when a player exists and a source was set.
 */
package com.belribex.ouo.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import lib.media.ui.video.ijk.IjkSurfaceListener;
import lib.media.ui.video.ijk.StreamDataSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkView extends TextureView {
    public IjkMediaPlayer mediaPlayer;
    /**
     * Holds one waiting task only; a second setSource before the surface is ready replaces the
     * first, so only the later source is loaded.
     */
    public Runnable pendingRunnable;
    public boolean surfaceReady;
    public IMediaPlayer.OnPreparedListener preparedListener;
    public IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public IMediaPlayer.OnCompletionListener completionListener;

    public boolean paused;
    public boolean dataSourceSet;
    public boolean looping;
    public boolean preparing;
    /**
     * Defaults to true and, like looping, is only stored by this class.
     */
    public boolean startAfterPrepare = true;
    public Surface surface;

    public IjkView(Context context) {
        this(context, null);
    }

    public IjkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener receives this view, so it can reach the public player, surface and flag
        // fields.
        setSurfaceTextureListener(new IjkSurfaceListener(this));
    }

    // Runs the task now if the surface is ready, otherwise keeps it until it is.
    private void setDataSource(Runnable r) {
        if (surfaceReady) {
            r.run();
        } else {
            pendingRunnable = r;
        }
    }

    public void setLoop(boolean loop) {
        looping = loop;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setSource(final String source) {
        setDataSource(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(source);
                    dataSourceSet = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A source the player rejects is not prepared.
                    return;
                }

                // Set before prepareAsync, so isInPlaybackState reports false while preparation
                // runs.
                preparing = true;
                mediaPlayer.prepareAsync();
            }
        });
    }

    public void setSource(final StreamDataSource source) {
        setDataSource(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(source);
                    dataSourceSet = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                preparing = true;
                mediaPlayer.prepareAsync();
            }
        });
    }

    public void setStartAfterPrepare(boolean start) {
        startAfterPrepare = start;
    }

    public boolean isDataSourceSet() {
        return dataSourceSet;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public boolean isPreparing() {
        return preparing;
    }

    /** Whether a source is prepared, so start plays without preparing again. */
    public boolean isInPlaybackState() {
        // For example, right after setSource succeeds, dataSourceSet is true but preparing is also
        // true, so this stays false until preparing is cleared.
        return mediaPlayer != null && dataSourceSet && !preparing;
    }

    public void pause() {
        if (mediaPlayer != null && dataSourceSet) {
            mediaPlayer.pause();
            // Without a player or a source the call does nothing and paused keeps its value.
            paused = true;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // With the reference cleared, isPlaying returns false and start, pause and stop do
            // nothing.
            mediaPlayer = null;
        }

        // Runs whether or not a player was held.
        IjkMediaPlayer.native_profileEnd();
    }

    public void start() {
        if (mediaPlayer != null && dataSourceSet) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public void stop() {
        // A paused player is not playing, so stop skips it and paused stays true.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            paused = false;
        }
    }
}
