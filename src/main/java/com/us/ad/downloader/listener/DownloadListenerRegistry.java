// generated-skeleton
package com.us.ad.downloader.listener;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class DownloadListenerRegistry {
    private static DownloadListenerRegistry INSTANCE;
    public static synchronized DownloadListenerRegistry getInstance() { if (INSTANCE == null) INSTANCE = new DownloadListenerRegistry(); return INSTANCE; }
    public Object sendMessage(android.os.Message a0, com.cmcm.report.listener.AdListener a1) { return null; }
    public void post(Runnable a0) { }
}
