package com.us.utils;

/**
 * Runs a runnable on the main thread (at once when already there).
 */
public final class UiThreadUtils {
    private UiThreadUtils() {
    }

    public static void runOnUiThread(Runnable r) {
        ThreadUtils2.runOnMainThread(r);
    }
}
