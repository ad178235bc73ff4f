/*
 * A lazily created singleton that queues submitted tasks in a linked list and lets one PoolWorker
 * thread forward them to a fixed-size executor. execute and takeTask both lock the queue, which is
 * also the monitor the worker waits on.
 */
package com.quavador.util;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Desc: 线程池
 */

public class ThreadPool {

    final String tag = ThreadPool.class.getName();

    private static int defaultPoolSize = 4;

    private static ThreadPool instance;

    ExecutorService executor;

    LinkedList taskQueue;

    private int poolSize;
    private int lifo;
    private PoolWorker worker;

    private ThreadPool(int lifo, int poolSize) {

        // Any nonzero value selects last-in-first-out order, so takeTask removes from the tail.
        if (lifo == 0) {
            this.lifo = 0;
        } else {
            this.lifo = 1;
        }

        // Clamps the thread count to 1..10; for example 0 becomes 1 and 12 becomes 10.
        if (poolSize < 1) {
            this.poolSize = 1;
        } else if (poolSize > 10) {
            this.poolSize = 10;
        } else {
            this.poolSize = poolSize;
        }

        executor = Executors.newFixedThreadPool(this.poolSize);
        taskQueue = new LinkedList();
        startWorker();
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            // Always FIFO with four threads, since the constructor is private and this is its only
            // caller.
            instance = new ThreadPool(0, defaultPoolSize);
        }
        return instance;
    }

    final Runnable takeTask() {
        Runnable r = null;
        synchronized (taskQueue) {
            if (taskQueue.size() > 0) {
                if (lifo == 0) {
                    r = (Runnable) taskQueue.removeFirst();
                } else {
                    r = (Runnable) taskQueue.removeLast();
                }
            }
        }
        return r;
    }

    private void startWorker() {
        if (worker == null) {
            worker = new PoolWorker(this);
            worker.start();
        }
    }

    public void execute(Runnable r) {
        synchronized (taskQueue) {
            taskQueue.addLast(r);
            taskQueue.notify();
        }
    }

}
