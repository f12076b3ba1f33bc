package com.us.ad.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.us.imp.down.DownLoadHelper;

/**
 * Clears what the Picks downloader keeps for a package once that package is installed: the
 * pending install record is reported (install_success) and dropped, and its APK file deleted.
 */
public final class DownloadRecordCleaner {
    private static final DownloadRecordCleaner INSTANCE = new DownloadRecordCleaner();

    private DownloadRecordCleaner() {
    }

    public static DownloadRecordCleaner getInstance() {
        return INSTANCE;
    }

    public void clearDownloadRecord(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        DownLoadHelper.getInstance(context).reportInstalled(packageName);
    }
}
