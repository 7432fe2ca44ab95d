/*
 * Wraps a native audio reader from the wmedia library behind public methods that each pass
 * straight through to a native counterpart. The static block loads the library when the class
 * initializes. Each constructor call runs native_init the first time any instance is made, as
 * tracked by the static isInitJni flag, then native_setup for that instance, and finalize runs
 * native_finalize on collection. The Java side holds no state beyond nativeContext and enforces no
 * call order.
 */
package com.belribex.media.api;

import androidx.annotation.Keep;

import com.belribex.media.common.AudioFrame;
import com.belribex.media.common.AudioInfo;

import java.io.IOException;

/**
 * 读取音频文件
 */
@Keep
public class AudioReader {
    /**
     * Static, so it is shared by every instance; it is set before native_init runs, so later
     * constructors skip that call.
     */
    public static boolean isInitJni = false;
    @Keep
    public long nativeContext;

    public AudioReader() {
        if (!isInitJni) {
            isInitJni = true;
            native_init();
        }
        // Runs on every construction, after the one-time class-wide init.
        native_setup();
    }

    static {
        System.loadLibrary("wmedia");
    }

    public static native void native_init();

    private native void native_setup();

    private native void native_finalize();

    /**
     * Native cleanup runs before the superclass finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        native_finalize();
        super.finalize();
    }

    /**
     * 设置音频数据源
     *
     * @param path 音频文件路径
     */
    public void setDataSource(String path) throws IOException {
        native_setDataSource(path);
    }

    private native void native_setDataSource(String path) throws IOException;

    /**
     * 获取音频信息
     */
    public AudioInfo getAudioInfo() {
        return native_getAudioInfo();
    }

    private native AudioInfo native_getAudioInfo();

    /**
     * 启动读取线程
     */
    public void startReading() {
        native_startReading();
    }

    private native void native_startReading();


    /**
     * 停止读取线程
     */
    public void stopReading() {
        native_stopReading();
    }

    private native void native_stopReading();

    /**
     * 是否启动读取线程
     */
    public boolean isStartReading() {
        return native_isStartReading();
    }

    private native boolean native_isStartReading();

    /**
     * 设置音频缓冲帧数
     *
     * @param maxCacheFrameCount 缓冲帧数
     */
    public void setMaxCacheFrameCount(int maxCacheFrameCount) {
        native_setMaxCacheFrameCount(maxCacheFrameCount);
    }

    private native void native_setMaxCacheFrameCount(int maxCacheFrameCount);


    /**
     * 设置读取范围
     *
     * @param startTimeUs 读取开始时间
     * @param endTimeUs   读取结束时间
     */
    public void setReadRange(long startTimeUs, long endTimeUs) {
        native_setReadRange(startTimeUs, endTimeUs);
    }

    private native void native_setReadRange(long startTimeUs, long endTimeUs);

    /**
     * 设置读取循环次数
     *
     * @param loopCount 读取循环次数
     */
    public void setLoopCount(int loopCount) {
        native_setLoopCount(loopCount);
    }

    private native void native_setLoopCount(int loopCount);

    /**
     * 释放音频数据源
     */
    public void release() {
        native_release();
    }

    private native void native_release();


    /**
     * 读取帧数据
     *
     * @param outMaxSize 指定最大读取大小
     * @return AudioFrame.Buffer
     */
    public AudioFrame.Buffer readFrame(int outMaxSize) {
        // Returns whatever the native call produces; outMaxSize is passed through unchanged.
        return native_readFrame(outMaxSize);
    }

    private native AudioFrame.Buffer native_readFrame(int outMaxSize);
}
