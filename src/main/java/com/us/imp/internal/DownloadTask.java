package com.us.imp.internal;

import com.us.api.ReportListener;
import com.us.imp.down.DownloadIpcClient;

/**
 * The app-side handle of one ad's APK download, kept per package by DownloadManager2. Requests go
 * to DownloadService through DownloadIpcClient (3 start or install, 5 pause, 6 resume, 7 remove);
 * the service's answers come back through DownloadIpcClient as setStatus/setProgress and
 * notifyProgress. Status: 5 not started, 4 downloading, 3 paused, 2 finished, 1 failed.
 */
public class DownloadTask {
    private static final int MSG_START = 3;
    private static final int MSG_PAUSE = 5;
    private static final int MSG_RESUME = 6;
    private static final int MSG_REMOVE = 7;

    private final AdItem adItem;
    private final String posId;
    private final String toast;
    private final ReportListener listener;

    private int status = 5;
    private int progress;
    private boolean autoResume;
    private boolean silent = true;
    private boolean running;
    private boolean invalid;

    public DownloadTask(AdItem adItem, String posId, String toast, ReportListener listener) {
        this.adItem = adItem;
        this.posId = posId;
        this.toast = toast;
        this.listener = listener;
    }

    /** Starts the download, or installs the file when it is already downloaded. */
    public void start() {
        if (send(MSG_START)) {
            status = 4;
            running = true;
        }
    }

    public void install() {
        send(MSG_START);
    }

    /** Pauses a running download; resumes a paused or failed one. */
    public void toggle() {
        if (status == 4) {
            if (send(MSG_PAUSE)) {
                status = 3;
                running = false;
            }
        } else if (status == 3) {
            if (send(MSG_RESUME)) {
                status = 4;
                running = true;
            }
        } else if (status == 1) {
            start();
        }
    }

    /** Resumes a paused download, unless auto-resume was switched off (by a user's pause). */
    public void resume() {
        if (autoResume && status == 3 && send(MSG_RESUME)) {
            status = 4;
            running = true;
        }
    }

    public void cancel() {
        send(MSG_REMOVE);
        running = false;
        invalid = true;
    }

    public void notifyProgress(String packageName, int progress, int status) {
        if (listener != null) {
            listener.onProgress(packageName, progress, status);
        }
    }

    private boolean send(int what) {
        return DownloadIpcClient.getInstance().sendMessage(what, posId, adItem, silent ? null : toast);
    }

    public String getPkgName() {
        return adItem.getPackageName();
    }

    public String getPackageName() {
        return adItem.getPackageName();
    }

    public String getPosId() {
        return posId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        running = status == 4;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return status == 2;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
