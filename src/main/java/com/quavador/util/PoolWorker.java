/*
 * A single background thread that moves tasks from its ThreadPool's queue into the pool's
 * executor, waiting on the queue's monitor while it is empty until ThreadPool.execute notifies it.
 */
package com.quavador.util;

/**
 * Desc: 从任务队列取任务交给线程池执行
 */

class PoolWorker extends Thread {

    final ThreadPool pool;

    private boolean isRun = true;

    PoolWorker(ThreadPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {

        Runnable r;

        while (isRun) {
            synchronized (pool.taskQueue) {
                r = pool.takeTask();
                if (r == null) {
                    try {
                        Logger.log(pool.tag, "PoolWorker wait");
                        // Waiting releases the queue lock so execute can add a task and notify.
                        pool.taskQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (pool.executor != null) {
                    pool.executor.execute(r);
                }
            }
        }

    }

}
