package com.sap.js.statistics.impl.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory that holds the pool name as a prefix used for all names of created threads.
 */
public class NamingThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
    private final AtomicInteger threadCounter = new AtomicInteger();

    private final String threadPrefix;

    public NamingThreadFactory(String threadPrefix) {
        // The dash is added once here, giving names such as "pool-0", "pool-1".
        this.threadPrefix = threadPrefix + "-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The default factory decides group, daemon status and priority. Only the name is
        // replaced.
        Thread thread = defaultThreadFactory.newThread(runnable);
        // Numbering starts at 0 and is unique per factory instance.
        thread.setName(threadPrefix + threadCounter.getAndIncrement());
        return thread;
    }
}
