/*
 * Holds the content provider authority and download URI, plus static checks that sort an integer
 * download status into completed, success, error, waiting or rejected groups.
 */
package com.cmcm.download.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.cmcm.download.DownloadManager2;

public final class DownloadContract implements BaseColumns {
    /**
     * Computed once, when the class is loaded, from the app tag.
     */
    public static final String authority = DownloadManager2.getInstance().getAppTag() + "_adsdk_picks";
    public static final Uri contentUri = Uri.parse("content://" + authority + "/download");

    public static boolean isStatusCompleted(int status) {
        // Completed spans both the success and error ranges, so 204 and 404 give true while 300
        // gives false.
        return status >= 200 && status < 300 || status >= 400 && status < 600;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusWaiting(int status) {
        return status == 191 || status == 193;
    }

    public static boolean isStatusRejected(int status) {
        return status == 1000;
    }
}
