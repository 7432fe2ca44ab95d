/*
 * Exposes a native re-encoding session from the wmedia library through pass-through methods. Input
 * audio and video paths, their time ranges and new encoder configs are handed to native code,
 * along with queries for input info, and finish passes an output path and a ProgressCallback for
 * the native side to report through. As in the other readers, the constructor runs native_init
 * once per class, as tracked by isInitJni, then native_setup per instance, and finalize runs
 * native_finalize. No state or call order is kept on the Java side.
 */
package com.belribex.media.api;

import androidx.annotation.Keep;

import com.belribex.media.common.AudioEncoderConfig;
import com.belribex.media.common.AudioInfo;
import com.belribex.media.common.H264EncoderConfig;
import com.belribex.media.common.VideoInfo;

import java.io.IOException;

/**
 * 音视频编码
 */
@Keep
public class MediaReEncoder {
    /**
     * Static and set before the first native_init, so that call happens once however many
     * instances are made.
     */
    public static boolean isInitJni = false;
    @Keep
    public long nativeContext;

    static {
        System.loadLibrary("wmedia");
    }

    public MediaReEncoder() {
        if (!isInitJni) {
            isInitJni = true;
            native_init();
        }
        // Per-instance native setup, run on every construction.
        native_setup();
    }

    public static native void native_init();

    private native void native_setup();

    private native void native_finalize();

    @Override
    public void finalize() throws Throwable {
        native_finalize();
        super.finalize();
    }

    /**
     * 设置输入音频文件
     *
     * @param path 音频文件
     */
    public void setInputAudio(String path) throws IOException {
        native_setInputAudio(path);
    }

    private native void native_setInputAudio(String path) throws IOException;

    /**
     * @param path 视频文件
     */
    public void setInputVideo(String path) throws IOException {
        native_setInputVideo(path);
    }

    private native void native_setInputVideo(String path) throws IOException;


    /**
     * 设置音频读取范围
     */
    public void setAudioRange(long startTimeUs, long endTimeUs) {
        native_setAudioRange(startTimeUs, endTimeUs);
    }

    private native void native_setAudioRange(long startTimeUs, long endTimeUs);

    /**
     * 设置视频读取范围
     */
    public void setVideoRange(long startTimeUs, long endTimeUs) {
        native_setVideoRange(startTimeUs, endTimeUs);
    }

    private native void native_setVideoRange(long startTimeUs, long endTimeUs);


    /**
     * 获取输入视频信息
     */
    public VideoInfo getVideoInfo() {
        return native_getVideoInfo();
    }

    private native VideoInfo native_getVideoInfo();


    /**
     * 获取输入音频信息
     */
    public AudioInfo getAudioInfo() {
        return native_getAudioInfo();
    }

    private native AudioInfo native_getAudioInfo();


    /**
     * 改变音频编码配置
     */
    public void changeAudioConfig(AudioEncoderConfig audioConfig) {
        native_changeAudioConfig(audioConfig);
    }

    private native void native_changeAudioConfig(AudioEncoderConfig audioConfig);


    /**
     * 改变视频编码配置
     */
    public void changeVideoConfig(H264EncoderConfig videoConfig) {
        native_changeVideoConfig(videoConfig);
    }

    private native void native_changeVideoConfig(H264EncoderConfig videoConfig);


    /**
     * 结束编码并输出到指定文件
     *
     * @param callback 编码进度回调
     */
    public void finish(String outputPath, ProgressCallback callback) {
        // The callback object goes straight to native code; ProgressCallback marks its methods
        // @Keep so their names survive shrinking.
        native_finish(outputPath, callback);
    }

    private native void native_finish(String outputPath, ProgressCallback callback);
}
