/*
 * Process-wide pool of three threads named ThreadUtils-0, -1 and so on; the private constructor
 * and Holder class give one instance, built on the first getInstance call.
 */
package com.telbenex.keyboard.commonutils.thread;

public final class ThreadUtils extends BaseThreadPool{

    private static final String NAME_PREFIX = "ThreadUtils-";
    private static final int THREAD_COUNT = 3;

    private ThreadUtils(){
        super(NAME_PREFIX,THREAD_COUNT,THREAD_COUNT);
    }

    private static final class Holder {
        private final static ThreadUtils INSTANCE = new ThreadUtils();
    }

    public static ThreadUtils getInstance() {
        return Holder.INSTANCE;
    }
}
