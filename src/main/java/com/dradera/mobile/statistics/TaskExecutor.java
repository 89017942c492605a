package com.dradera.mobile.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务统一执行者，负责创建线程池以及统一向外界提供线程池 Executor 服务。
 *
 */
public class TaskExecutor {

    private ExecutorService executor;

    /**
     * 创建一个任务执行者
     */
    public TaskExecutor() {
    }

    /**
     * 获取一个单线程的 Executor 服务，首次调用时创建
     *
     * @return 一个单线程的 Executor 服务
     */
    public synchronized ExecutorService getExecutor() {
        // Created lazily under the lock and then reused, so every task runs on this one thread,
        // one at a time in submission order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * 将一个 runnable 任务提交给线程池去执行。
     *
     * @param runnable runnable
     */
    public synchronized void execute3(Runnable runnable) {
        getExecutor().execute(runnable);
    }

}
