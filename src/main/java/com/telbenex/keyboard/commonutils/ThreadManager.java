package com.telbenex.keyboard.commonutils;

/**
 * Runs work on one of ThreadUtil's threads.
 */
public class ThreadManager {

    public static void post(int type, Runnable r) {
        ThreadUtil.post(type, r);
    }
}
