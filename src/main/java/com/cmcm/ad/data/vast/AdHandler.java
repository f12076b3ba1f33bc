package com.cmcm.ad.data.vast;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work of the video ads to the main thread.
 */
public class AdHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        if (task != null) {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
