// generated-skeleton
package com.us.ad.downloader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdDownloadHelper {
    private Object apkAdInfos;
    public Object getApkAdInfos() { return apkAdInfos; }
    private static AdDownloadHelper INSTANCE;
    public static synchronized AdDownloadHelper getInstance() { if (INSTANCE == null) INSTANCE = new AdDownloadHelper(); return INSTANCE; }
    public static String getJsonString(String a0, String a1) { return null; }
    public com.us.ad.download.state.DownloadProgress getAdInfo(String a0) { return null; }
    public Object cancelDownload(String a0) { return null; }
    public Object stopDownload(String a0) { return null; }
    public Object registerOnceListener(String a0, Object a1) { return null; }
    public void removeDownload(String a0) { }
    public void removeTask(com.us.ad.download.state.DownloadState a0) { }
    public void registerListener(String a0, com.us.ad.downloader.ui.DownloadItemView a1) { }
    public Object startDownload(com.us.ad.download.state.DownloadProgress a0, String a1, String a2, CharSequence a3, String a4, String a5) { return null; }
}
