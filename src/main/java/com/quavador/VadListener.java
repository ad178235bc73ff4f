package com.quavador;

/**
 * Receives what VadMessageParser extracts from engine JSON messages.
 */
public interface VadListener {
    /**
     * 唤醒状态的结果回调
     *
     * @param result {@link AIResult}
     */
    void onWakeup(final AIResult result);

    /**
     * 唤醒音量状态的回调
     *
     * @param state 音量状态
     */
    void onWakeupValue(int state);

    /**
     * 检测到语音开始（vadState为1）的回调
     */
    void onVadStart();
}
