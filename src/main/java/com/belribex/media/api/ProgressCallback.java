package com.belribex.media.api;

import androidx.annotation.Keep;

/**
 * 进度回调
 */
@Keep
public interface ProgressCallback {
    /**
     * 当前进度回调
     *
     * @param percent 当前进度百分比
     */
    @Keep
    void onProgress(float percent);

    /**
     * 完成回调
     */
    @Keep
    void onFinished();

    /**
     * 开始回调
     */
    @Keep
    void onStart();

    /**
     * 错误回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Keep
    void onError(int code, String message);
}
