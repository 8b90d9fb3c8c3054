package com.lorratix.baselib.utils;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The shared worker pool that requests, downloads and other background jobs run on. */
public class ThreadMananger {
    private static ThreadPoolProxy proxyPool;

    public static synchronized ThreadPoolProxy getThreadProxyPool() {
        if (proxyPool == null) {
            // 5 core threads, at most 10, and a 5000 ms keep-alive. Created on first use;
            // synchronized so only one pool is made.
            proxyPool = new ThreadPoolProxy(5, 10, 5000);
        }
        return proxyPool;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            // Because the queue is unbounded, the pool never grows past the 5 core threads and
            // nothing is rejected. Extra tasks wait in line, and the keep-alive never comes into
            // play.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }

        public void execute(Runnable task) {
            if (task != null) {
                executor.execute(task);
            }
        }

        public Future submit(Runnable task) {
            return task == null ? null : executor.submit(task);
        }

        /** Removes a task that has not started yet. */
        public void cancel(Runnable task) {
            if (task != null) {
                // Only queued tasks can be removed. submit wraps its task in a FutureTask, so
                // passing the same Runnable here will not find it.
                executor.getQueue().remove(task);
            }
        }
    }
}
