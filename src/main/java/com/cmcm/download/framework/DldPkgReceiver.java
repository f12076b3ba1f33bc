/*
 * Acts only in the async phase, on package-added broadcasts. It cuts the eight-character
 * "package:" prefix from the data string and passes the package name to
 * DownloadHelper.completeTask.
 */
package com.cmcm.download.framework;

import android.content.Context;
import android.content.Intent;

import com.cmcm.download.file.DownloadHelper;

public class DldPkgReceiver extends CMBaseReceiver {

    @Override
    public void handleReceive(Context context, Intent intent) {

    }

    @Override
    public void handleReceiveAsync(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            DownloadHelper.completeTask(intent.getDataString().substring(8), (byte)10);
        }
    }
}
