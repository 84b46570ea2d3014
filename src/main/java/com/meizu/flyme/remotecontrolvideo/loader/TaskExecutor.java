/*
 * Process-wide pool of four worker threads, created on the first getInstance call, that runs
 * submitted Runnables and returns their Futures.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

    private static TaskExecutor instance;
    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newFixedThreadPool(4);
    }

    /**
     * Synchronized so concurrent first calls create only one instance and one pool.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
