/*
 * Reads frames from a video file through a native reader in the wmedia library, with a GLES
 * context, a preferred frame rate, a read range and a loop count passed down beforehand. Each
 * public method is a one-line pass-through to a native counterpart. The constructor calls
 * native_init only when the static isInitJni flag is still false, then native_setup for each
 * instance, and finalize runs native_finalize. The Java side keeps no state besides nativeContext
 * and enforces no call order.
 */
package com.belribex.media.api;

import androidx.annotation.Keep;

import com.belribex.media.common.VideoFrame;
import com.belribex.media.common.VideoInfo;
import com.belribex.media.gl.EglBase;

import java.io.IOException;

/**
 * 读取视频数据
 */
@Keep
public class VideoReader {
    /**
     * Static and set before native_init runs, so the init happens once across all instances.
     */
    public static boolean isInitJni = false;
    @Keep
    public long nativeContext;

    static {
        System.loadLibrary("wmedia");
    }

    public VideoReader() {
        if (!isInitJni) {
            isInitJni = true;
            native_init();
        }
        native_setup();
    }

    public static native void native_init();

    private native void native_setup();

    private native void native_finalize();

    /**
     * Native cleanup comes before the superclass finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        native_finalize();
        super.finalize();
    }

    /**
     * 设置GLES上下文
     */
    public void setEglBaseContext(EglBase.Context eglBaseContext) {
        native_setEglBaseContext(eglBaseContext);
    }

    private native void native_setEglBaseContext(EglBase.Context eglBaseContext);


    /**
     * 设置视频数据源
     *
     * @param path 视频文件路径
     */
    public void setDataSource(String path) throws IOException {
        native_setDataSource(path);
    }

    private native void native_setDataSource(String path) throws IOException;

    /**
     * 获取视频信息
     */
    public VideoInfo getVideoInfo() {
        return native_getVideoInfo();
    }

    private native VideoInfo native_getVideoInfo();

    /**
     * 设置预估帧率
     *
     * @param preferredFrameRate 预估需要渲染视频帧的帧率
     */
    public void setPreferredFrameRate(float preferredFrameRate) {
        // The float is passed unchanged to native code; no range check is done here.
        native_setPreferredFrameRate(preferredFrameRate);
    }

    private native void native_setPreferredFrameRate(float preferredFrameRate);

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
     * 设置读取循环次数
     *
     * @param loopCount 读取循环次数
     */
    public void setLoopCount(int loopCount) {
        native_setLoopCount(loopCount);
    }

    private native void native_setLoopCount(int loopCount);

    /**
     * 释放视频数据源
     */
    public void release() {
        native_release();
    }

    private native void native_release();


    /**
     * 读取当前帧数据
     *
     * @return 当前帧
     */
    public VideoFrame readFrame() {
        // Returns the native result directly, with no check on the Java side.
        return native_readFrame();
    }

    private native VideoFrame native_readFrame();
}
