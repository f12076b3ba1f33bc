// generated-skeleton
package com.us.imp.internal;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class DownloadTask {
    public DownloadTask() { }
    private boolean autoResume;
    private int progress;
    private String pkgName;
    private int status;
    private boolean invalid;
    private boolean silent;
    private String packageName;
    private String posId;
    private boolean running;
    private boolean finished;
    public void setAutoResume(boolean v) { this.autoResume = v; }
    public int getProgress() { return progress; }
    public String getPkgName() { return pkgName; }
    public int getStatus() { return status; }
    public boolean isInvalid() { return invalid; }
    public void setSilent(boolean v) { this.silent = v; }
    public String getPackageName() { return packageName; }
    public String getPosId() { return posId; }
    public void setStatus(int v) { this.status = v; }
    public void setProgress(int v) { this.progress = v; }
    public void setRunning(boolean v) { this.running = v; }
    public boolean isFinished() { return finished; }
    public void resume() { }
    public void install() { }
    public void start() { }
    public void toggle() { }
    public void notifyProgress(String a0, int a1, int a2) { }
    public void cancel() { }
    public DownloadTask(com.us.imp.internal.AdItem a0, String a1, String a2, com.us.api.ReportListener a3) { }
}
