package com.cmcm.download.framework;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.file.DownloadFiles;

public class DldNetReceiver extends CMBaseReceiver {

    @Override
    public void handleReceive(Context context, Intent intent) {

    }

    @Override
    public void handleReceiveAsync(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A connected network lets DownloadService start the rows waiting for it; none pauses them.
            if (DownloadFiles.isNetworkAvailable(context)) {
                DownloadManager2.getInstance().onNetworkAvailable(DownloadFiles.isWifi(context));
            } else {
                DownloadManager2.getInstance().onNetworkStateChanged(false);
            }
        }
    }
}
