package com.us.utils;

/**
 * Delivers SDK callbacks on the main thread.
 */
public final class CallbackExecutor {
    private CallbackExecutor() {
    }

    public static void execute(Runnable r) {
        ThreadUtils2.runOnMainThread(r);
    }
}
