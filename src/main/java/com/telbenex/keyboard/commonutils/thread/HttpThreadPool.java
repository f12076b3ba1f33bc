/*
 * Process-wide pool of three threads named HttpThreadUtils-0, -1 and so on; the nested Holder
 * class builds the single instance on the first getInstance call.
 */
package com.telbenex.keyboard.commonutils.thread;

public class HttpThreadPool extends BaseThreadPool {

    private static final String NAME_PREFIX = "HttpThreadUtils-";
    private static final int THREAD_COUNT = 3;

    protected HttpThreadPool() {
        super(NAME_PREFIX, THREAD_COUNT, THREAD_COUNT);
    }

    private static final class Holder {
        private final static HttpThreadPool INSTANCE = new HttpThreadPool();
    }

    public static HttpThreadPool getInstance() {
        return Holder.INSTANCE;
    }

}
