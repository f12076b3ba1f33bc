package com.us.utils;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the SDK's worker pool instead of the serial default executor.
 */
public final class AsyncTaskUtils {
    private AsyncTaskUtils() {
    }

    public static void execute(AsyncTask<Object, Object, Object> task) {
        ThreadUtils.executeAsyncTask(task);
    }
}
