package com.us.imp.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * The context a click starts its download or app from: activities it starts get NEW_TASK, since
 * the caller may be an application context.
 */
public class DownloadContext extends ContextWrapper {
    public DownloadContext(Context base) {
        super(base);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
