/*
 * Holds one process-wide executor with two fixed worker threads; any extra submitted tasks wait in
 * its queue.
 */
package tv.yixia.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 *
 */
public final class ThreadPool {

    /**
     * The executor is built when Holder is first initialized, which the JVM does once, on first
     * use.
     */
    public static final class Holder {
        public static ThreadPool instance = new ThreadPool();
    }

    public ExecutorService executor;

    private ThreadPool() {
        executor = Executors.newFixedThreadPool(2);
    }
}
