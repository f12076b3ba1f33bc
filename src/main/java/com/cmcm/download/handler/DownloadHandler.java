/*
 * Reports a finished APK download through MainProcessReport. accepts needs only STATE_DONE and a
 * path ending in ".apk". Unlike ApkHandler, it does not check that the file exists or that a file
 * key is set.
 */
package com.cmcm.download.handler;

import android.text.TextUtils;

import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.framework.DownloadTaskHandler;
import com.cmcm.download.report.MainProcessReport;
import com.cmcm.download.task.DownloadState;

public class DownloadHandler implements DownloadTaskHandler {
    @Override
    public boolean accepts(DownloadState state) {
        if(state.getState() == DownloadState.STATE_DONE) {
            String path = state.getPath();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            return ApkHandler.isApkPath(path);
        }
        return false;
    }

    @Override
    public void handle(DownloadState state) {
        // handle does not look at the state code itself; it only returns early when the file key
        // or the path is empty.
        String fileKey = state.getFileKey();
        String extra = state.getExtra();
        String title = state.getTitle();
        String path = state.getPath();
        if (TextUtils.isEmpty(fileKey) || TextUtils.isEmpty(path)) {
            return;
        }

        byte source = (byte) DownloadHelper.getIntFromJson(extra,
                "source", 0);
        // The size goes in as whole megabytes from getTotalMb, alongside the source byte and the
        // fixed bytes 5, 0 and 10.
        new MainProcessReport().report(fileKey, title, (byte) 5, 0, state.getTotalMb(), (byte) 0, source, (byte) 10);
    }
}
