/*
 * Keeps one CoreManager per process, created on the first getInstance call with that call's
 * context; later calls reuse it.
 */
package com.bytedance.sdk.openadsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;

public class CoreManager extends ContextCoreBase {
    @SuppressLint("StaticFieldLeak")
    private static volatile CoreManager    instance = null;

    public static CoreManager getInstance(Context context) {
        // The outer check skips the lock once built; the inner check stops two racing threads from
        // each constructing one.
        if (instance == null) {
            synchronized (CoreManager.class) {
                if (instance == null) {
                    instance = new CoreManager(context);
                }
            }
        }
        return instance;
    }

    private CoreManager(Context context) {
        super(context);
    }
}
