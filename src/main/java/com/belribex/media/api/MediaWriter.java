/*
 * Writes encoded video and audio frames to one output file through native code in the wmedia
 * library. The constructor binds each writer to its output path, and the config, start,
 * frame-writing, end-of-stream and release methods each forward directly to a native method. A
 * static isInitJni flag limits native_init to the first construction, and finalize runs
 * native_finalize. Nothing on the Java side tracks state or checks call order; frame writes and
 * startWriting can throw IOException from native code.
 */
package com.belribex.media.api;

import androidx.annotation.Keep;

import com.belribex.media.common.AudioEncoderConfig;
import com.belribex.media.common.AudioFrame;
import com.belribex.media.common.H264EncoderConfig;
import com.belribex.media.common.VideoFrame;
import com.belribex.media.gl.EglBase;

import java.io.IOException;

/**
 * 音视频封装<br/>
 * 支持视频编码，音频编码
 */
public class MediaWriter {
    /**
     * Shared by all instances and set before native_init runs, so only the first construction
     * calls it.
     */
    public static boolean isInitJni = false;
    @Keep
    public long nativeContext;

    public MediaWriter(String path) {
        if (!isInitJni) {
            isInitJni = true;
            native_init();
        }
        // The output path is fixed here at construction; no method changes it later.
        native_setup(path);
    }

    static {
        System.loadLibrary("wmedia");
    }

    public static native void native_init();

    private native void native_setup(String path);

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
     * 设置GLES上下文，存在视频数据输入时，需要调用这个方法
     */
    public void setEglBaseContext(EglBase.Context eglBaseContext) {
        native_setEglBaseContext(eglBaseContext);
    }

    private native void native_setEglBaseContext(EglBase.Context eglBaseContext);

    /**
     * 初始化视频编码配置
     *
     * @param videoConfig 编码配置
     */
    public void initWriteVideoConfig(H264EncoderConfig videoConfig) {
        native_initWriteVideoConfig(videoConfig);
    }
    private native void native_initWriteVideoConfig(H264EncoderConfig videoConfig);


    /**
     * 初始化音频编码配置
     *
     * @param audioConfig 编码配置
     */
    public void initWriteAudioConfig(AudioEncoderConfig audioConfig) {
        native_initWriteAudioConfig(audioConfig);
    }
    private native void native_initWriteAudioConfig(AudioEncoderConfig audioConfig);

    /**
     * 开始写入
     */
    public void startWriting() throws IOException {
        // Declared to throw IOException, which comes from the native call.
        native_startWriting();
    }

    private native void native_startWriting() throws IOException;

    /**
     * 释放
     */
    public void release() {
        native_release();
    }

    private native void native_release();


    /**
     * Write a video frame.
     *
     * @param videoFrame video frame.
     */
    public void writeVideoFrame(VideoFrame videoFrame) throws IOException {
        native_writeVideoFrame(videoFrame);
    }

    private native void native_writeVideoFrame(VideoFrame videoFrame) throws IOException;

    /**
     * Write an audio frame.
     *
     * @param audioFrame audio frame.
     */
    public void writeAudioFrame(AudioFrame audioFrame) throws IOException {
        native_writeAudioFrame(audioFrame);
    }

    private native void native_writeAudioFrame(AudioFrame audioFrame) throws IOException;

    /**
     * Marks the input stream as being finished(audio).
     */
    public void markAudioFinished(){
        // Audio and video ends are marked separately, each through its own native method.
        native_markWriteAudioAsFinished();
    }

    private native void native_markWriteAudioAsFinished();

    /**
     * Marks the input stream as being finished(video).
     */
    public void markVideoFinished(){
        native_markWriteVideoAsFinished();
    }

    private native void native_markWriteVideoAsFinished();
}
