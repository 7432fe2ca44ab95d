// Stand-in for ijkplayer (not served): the called members, handing on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Unlike ijkplayer, which decodes with its own native FFmpeg-based engine, each call here goes to
 * android.media.MediaPlayer, so that player's formats and state rules apply.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public final MediaPlayer player = new MediaPlayer();

    /** ijkplayer's native profiler; nothing to end here. */
    public static void native_profileEnd() {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDataSource(MediaDataSource source) {
        player.setDataSource(source);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(p -> listener.onPrepared(this));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(p -> listener.onSeekComplete(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(p -> listener.onCompletion(this));
    }
}
