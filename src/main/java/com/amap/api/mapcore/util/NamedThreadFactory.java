/*
 * Creates threads named from a prefix plus a per-factory counter that starts at 1. Threads go into
 * the security manager's thread group when one is installed, and otherwise into the creating
 * thread's group. Each factory made with the no-argument constructor takes the next pool number,
 * so the first thread of the first such factory is named amap-threadpool-1-thread-1.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供线程名称修改的ThreadFactory
 * Provides a thread name to modify the ThreadFactory
 */
public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon) {
        // A null or empty name gives an empty prefix, so threads are named just 1, 2, 3.
        namePrefix = TextUtils.isEmpty(name) ? "" : name + "-thread-";
        this.daemon = daemon;
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
    }

    public NamedThreadFactory() {
        this("amap-threadpool-" + poolNumber.getAndIncrement(), false);
    }

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    @Override
    public Thread newThread(Runnable r) {
        String threadName = namePrefix + threadNumber.getAndIncrement();
        // A stack size of 0 leaves the choice to the platform default.
        Thread t = new Thread(group, r, threadName, 0);
        t.setDaemon(daemon);
        return t;
    }

}
