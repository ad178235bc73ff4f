package com.quavador;

/**
 * 识别结果回调接口
 */
public interface ResultListener {
    /**
     * 唤醒回调方法
     *
     * @param result {@link com.quavador.AIResult}
     */
    void onWakeup(final AIResult result);

    /**
     * 识别过程中的状态回调
     *
     * @param state 当前状态
     */
    void onVadState(int state);

    /**
     * 识别正确的回调方法
     *
     * @param result {@link AIResult}
     */
    void onResult(AIResult result);

    /**
     * 识别结束（正常结束或者出错后结束）
     */
    void onFinish();

}
