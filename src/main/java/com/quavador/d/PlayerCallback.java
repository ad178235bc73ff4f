package com.quavador.d;

import com.quavador.AIError;

/**
 * TTS播放过程监听类
 * @hide
 */
public interface PlayerCallback {

    /**
     * 开始播放
     */
    void onPrepared();

    /**
     * 初始化结果
     * @param result 结果值
     */
    void onInit(int result);
    /**
     * 播放进度回调，每播放一秒中回调一次
     * @param current  当前播放时间
     * @param duration 音频总时长
     * @param finished 音频的合成结果有没有返回
     */
    void onProgress(int current, int duration, boolean finished);

    /**
     * 错误结果回调
     * @param error 要返回的错误
     */
    void onError(AIError error);

    /**
     * 播放结束回调
     */
    void onCompletion();
}
