package com.lorratix.baselib.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The shared worker pool that requests, downloads and other background jobs run on. */
public class ThreadMananger {
    private static ThreadPoolProxy proxyPool;

    public static synchronized ThreadPoolProxy getThreadProxyPool() {
        if (proxyPool == null) {
            proxyPool = new ThreadPoolProxy(5, 10, 5000);
        }
        return proxyPool;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;
        private final Map<Runnable, Future> submitted = new ConcurrentHashMap<Runnable, Future>();

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }

        public void execute(Runnable task) {
            if (task != null) {
                executor.execute(task);
            }
        }

        public Future submit(final Runnable task) {
            if (task == null) {
                return null;
            }
            // The queue holds this future rather than the task, so cancel finds it here.
            FutureTask<Object> future = new FutureTask<Object>(task, null) {
                @Override
                protected void done() {
                    submitted.remove(task);
                }
            };
            submitted.put(task, future);
            executor.execute(future);
            return future;
        }

        /** Removes a task that has not started yet, whether it was executed or submitted. */
        public void cancel(Runnable task) {
            if (task != null) {
                executor.getQueue().remove(task);
                Future future = submitted.remove(task);
                if (future != null) {
                    future.cancel(false);
                }
            }
        }
    }
}
