/*
 * Links a TextureView's surface lifecycle to the view's IjkMediaPlayer, which it creates on the
 * first available surface and keeps for later surfaces. A playback action requested before a
 * surface existed waits on the view as one runnable and runs once the player has a surface. When
 * the surface is destroyed, the player keeps its state but loses its output.
 */
package lib.media.ui.video.ijk;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.belribex.ouo.view.player.IjkView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Makes the view's player on its surface once the surface is ready, wires the view's listeners and
 * runs the source the view was given before then.
 */
public class IjkSurfaceListener implements TextureView.SurfaceTextureListener {
    public final IjkView view;

    public IjkSurfaceListener(IjkView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        view.surface = new Surface(texture);
        // Only the first surface builds a player; a recreated surface reuses it, so the listeners
        // and looping are set just once.
        if (view.mediaPlayer == null) {
            IjkMediaPlayer player = new IjkMediaPlayer();
            player.setOnPreparedListener(p -> {
                view.preparing = false;
                // Preparing alone does not play; playback starts here only when the view set
                // startAfterPrepare.
                if (view.startAfterPrepare) {
                    player.start();
                    view.paused = false;
                }
                if (view.preparedListener != null) {
                    view.preparedListener.onPrepared(p);
                }
            });
            player.setOnSeekCompleteListener(p -> {
                if (view.seekCompleteListener != null) {
                    view.seekCompleteListener.onSeekComplete(p);
                }
            });
            player.setOnCompletionListener(p -> {
                if (view.completionListener != null) {
                    view.completionListener.onCompletion(p);
                }
            });
            player.setLooping(view.looping);
            view.mediaPlayer = player;
        }
        view.mediaPlayer.setSurface(view.surface);
        view.surfaceReady = true;
        // Clearing before running means a runnable that stores a new pending task does not lose
        // it, and each pending task runs only once.
        Runnable pending = view.pendingRunnable;
        view.pendingRunnable = null;
        if (pending != null) {
            pending.run();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        view.surfaceReady = false;
        if (view.mediaPlayer != null) {
            view.mediaPlayer.setSurface(null);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
