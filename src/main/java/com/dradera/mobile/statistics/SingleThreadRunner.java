/*
 * Runs submitted tasks one at a time, in submission order, on a lazily created single background
 * thread owned by the instance.
 */
package com.dradera.mobile.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadRunner {
    private ExecutorService executor;

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public synchronized void execute2(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
