/*
 * Lazily created singleton that holds the Context passed to init and starts DownloadService
 * through startIfNeeded; getContext returns null until init has run.
 */
package com.us.imp.down.env;

import android.content.Context;

import com.us.imp.init.DownloadService;
import com.us.utils.AdLogger;

public class DownloadEnvironment {
    private static DownloadEnvironment instance = null;
    private Context context = null;

    public static DownloadEnvironment getInstance() {
        if (instance == null) {
            synchronized (DownloadEnvironment.class) {
                if (instance == null) {
                    instance = new DownloadEnvironment();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx, boolean isSDK) {
        AdLogger.logDebugWithTag("picks_download", "enter DownLoadApplication");
        if (ctx == null) {
            // Throws an Error rather than an Exception, so a catch of Exception around init will
            // not stop it.
            throw new IllegalAccessError("DownLoad jar init method's context is null, please check.......");
        }
        context = ctx;
        DownloadService.startIfNeeded(ctx);
    }

    public Context getContext() {
        return this.context;
    }
}
