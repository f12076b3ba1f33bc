/*
 * Checks whether a finished download is an APK file on disk and, if so, asks DownloadManager2 to
 * open it. accepts and handle apply the same tests: the state is STATE_DONE, the path and file key
 * are non-empty, the path ends in ".apk", and the file exists. handle then passes the title, the
 * "source" value from the state's extra JSON and a fixed byte 10.
 */
package com.cmcm.download.handler;

import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.framework.DownloadTaskHandler;
import com.cmcm.download.task.DownloadState;

import java.io.File;

public class ApkHandler implements DownloadTaskHandler {
    @Override
    public boolean accepts(DownloadState state) {
        if (state.getState() == DownloadState.STATE_DONE) {
            String path = state.getPath();
            String fileKey = state.getFileKey();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileKey)) {
                return false;
            }
            if (!isApkPath(path)) {
                return false;
            }
            File file = new File(path);
            return file != null && file.exists();
        }
        return false;
    }

    @Override
    public void handle(DownloadState state) {
        if(state.getState() == DownloadState.STATE_DONE) {
            String path = state.getPath();
            String fileKey = state.getFileKey();
            String title = state.getTitle();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileKey)) {
                return;
            }

            if (!isApkPath(path)) {
                return;
            }

            File file = new File(path);
            if(file != null && file.exists()) {
                // The int read from the extra JSON defaults to 0 and is narrowed to a byte, so a
                // value of 200 arrives as -56.
                byte source = (byte) DownloadHelper.getIntFromJson(state.getExtra(),
                        "source", 0);
                DownloadManager2.openApkFile(AppContextHolder.getAppContext(), state.getPath(), fileKey, title, source, (byte) 10);
            }
        }
    }

    /**
     * The suffix test is case-sensitive: "app.apk" passes and "app.APK" does not.
     */
    public static boolean isApkPath(String path) {
        return TextUtils.isEmpty(path) ? false : path.endsWith(".apk");
    }
}
