package com.quavador.aicover.session;

/**
 * Implemented by ControllerCallback. Actions use it to add replies and to drive the scheduler.
 */
public interface SessionCallback {


    /**
     * 停止
     */
    void stop();


    /**
     * 延迟执行
     *
     * @param action      动作
     * @param delay       时间
     */
    void postAction(BaseAction action, long delay);

    /**
     * 添加结果
     *
     * @param result 结果
     */
    void addResult(Reply result);


    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复
     */
    void resume();
}
