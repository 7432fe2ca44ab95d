package com.belribex.media.api;

import androidx.annotation.Keep;

import com.belribex.media.common.VideoRotation;

/**
 * 音视频封装<br/>
 * 支持：剪辑，音视频混合
 */
@Keep
public class MediaRemuxer {
    static {
        System.loadLibrary("wmedia");
    }

    /**
     * 音视频混合
     *
     * @param solidColorImagePath 背景图
     * @param solidColorImageRotation 背景图方向
     * @param audioPath 音频文件
     * @param outPath 输出文件
     * @param callback 混合进度回调
     */
    public static void muxAudioVideo(String solidColorImagePath
            , VideoRotation solidColorImageRotation, String audioPath, String outPath,ProgressCallback callback) {
        native_muxAudioVideo(solidColorImagePath, solidColorImageRotation, audioPath,outPath,callback);
    }

    public static native void native_muxAudioVideo(String solidColorImagePath
            , VideoRotation solidColorImageRotation, String audioPath, String outPath,ProgressCallback callback);


    /**
     * 音视频剪辑
     *
     * @param inPath  源文件
     * @param outPath 剪辑文件
     * @param startTimeUs 开始时间
     * @param endTimeUs 结束时间
     * @param callback 剪辑进度回调
     */
    public static void cutMedia(String inPath, String outPath, long startTimeUs, long endTimeUs,
                                ProgressCallback callback) {
        native_cutMedia(inPath,outPath,startTimeUs,endTimeUs,callback);
    }

    public static native void native_cutMedia(String inPath, String outPath,
                               long startTimeUs, long endTimeUs, ProgressCallback callback) ;
}
