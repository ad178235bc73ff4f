package com.quavador.aicover.session;

/**
 * ControllerCallback calls these only when a scheduler has been set. The delay is passed through
 * unchanged.
 */
public interface Scheduler {

    /**
     * 停止调度
     */
    void stop();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复
     */
    void resume();

    /**
     *  延迟执行
     * @param r     任务
     * @param delay 时间
     */
    void postDelayed(Runnable r, long delay);


}
