/*
 * Holds one MediaPlayer, a list of sources and an index into that list. load resets the player
 * onto a source and prepares it asynchronously. The prepared callback sets prepared, and starts
 * playback if autoPlay is on. On completion, the player moves to the next source when all sources
 * repeat. pause and resume act only while prepared is set.
 */
package com.core.common.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a list of videos on a TextureView with android.media.MediaPlayer.
 */
public class VideoPlayer {

    public enum RepeatMode {
        NO_REPEAT, ALL_REPEAT
    }

    public static class DataSource {
        public final String path;

        private DataSource(String path) {
            this.path = path;
        }

        public static DataSource fromPath(String path) {
            return new DataSource(path);
        }
    }

    public final Context context;
    public final String tag;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public RepeatMode repeatMode = RepeatMode.NO_REPEAT;
    public boolean mute;
    public boolean autoPlay;
    public DataSource[] dataSources = new DataSource[0];
    public int index;
    public boolean prepared;

    public VideoPlayer(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            if (autoPlay) {
                player.start();
            }
        });
        mediaPlayer.setOnCompletionListener(player -> {
            // With three sources, finishing index 2 starts (2 + 1) % 3 = 0; a single source loops
            // through setLooping instead.
            if (repeatMode == RepeatMode.ALL_REPEAT && dataSources.length > 1) {
                start((index + 1) % dataSources.length);
            }
        });
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        // Volume 0 or 1 on both channels; the flag is kept so that load can apply it to each new
        // source.
        mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Plays on the view's surface, now or once it is available. */
    public void setTextureView(TextureView view) {
        // A texture that is already available fires no available callback, so its surface is set
        // here.
        if (view.isAvailable()) {
            mediaPlayer.setSurface(new Surface(view.getSurfaceTexture()));
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mediaPlayer.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mediaPlayer.setSurface(null);
                // True lets the view release the texture; the player is detached first so it
                // doesn't draw into a surface that is going away.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setDataSources(DataSource[] dataSources) {
        this.dataSources = dataSources;
    }

    /** Readies the first video. */
    public void prepare() {
        load(0);
    }

    /** Plays the video at index, from its start. */
    public void start(int index) {
        // A different source, or one not yet prepared, is loaded and plays once ready. autoPlay is
        // set after load returns, but only the prepared callback reads it, and it stays on for
        // later loads.
        if (index != this.index || !prepared) {
            load(index);
            autoPlay = true;
        } else {
            // The same source is already prepared, so it is rewound and played without reloading.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    private void load(int index) {
        this.index = index;
        prepared = false;
        try {
            // reset returns the player to its idle state, the only state that accepts a new data
            // source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataSources[index].path);
            mediaPlayer.setLooping(repeatMode == RepeatMode.ALL_REPEAT && dataSources.length == 1);
            setMute(mute);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure prepared stays false, so pause and resume do nothing until another load
            // succeeds.
            Log.e(tag, "can't play " + dataSources[index].path, e);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        // Cleared so that later pause and resume calls skip the released player.
        prepared = false;
        mediaPlayer.release();
    }
}
