package com.quavador.engine;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * 识别方法的各个引擎接口
 */
public interface EngineListener {
    /**
     * 引擎初始化完成的回调。
     *
     * @param status 初始化状态
     */
    void onInit(int status);
    /**
     * 提供麦克风音量峰值 dB的回调。
     */
    void onRmsChanged(float rmsdB);
    /**
     * 提供引擎准备好，可以说话的回调。
     */
    void onReadyForSpeech();
    /**
     * 提供一个原始数据的回调。
     *
     * @param buffer 音频数据
     */
    void onBufferReceived(byte[] buffer);

    /**
     * 提供识别过程中检测到可能的语言开始的回调。
     *
     * @see #onEndOfSpeech
     */
    void onBeginningOfSpeech();
    /**
     * 提供一个识别错误的回调函数。
     *
     * @param error 识别出错的信息 {@link com.quavador.AIError}
     * @see #onResults(com.quavador.AIResult result)
     */
    void onError(AIError error);

    /**
     * 提供识别过程中检测到可能的说话结束的回调。
     *
     * @see #onBeginningOfSpeech
     */
    void onEndOfSpeech();
    /**
     * 提供一个识别成功的回调。
     *
     * @param result 返回的结果 {@link com.quavador.AIResult}
     * @see #onError(com.quavador.AIError error)
     */
    void onResults(AIResult result);
    /**
     * 提供一个用户停止录音完毕后的回调。
     */
    void onRecordReleased();
}
