// generated-skeleton
package com.us.imp.down.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class LoaderManager {
    private static LoaderManager INSTANCE;
    public static synchronized LoaderManager getInstance(android.content.Context a0) { if (INSTANCE == null) INSTANCE = new LoaderManager(); return INSTANCE; }
    public static Object initialized;
    public static com.us.imp.down.model.DownloadInfo toRequest(com.us.imp.down.loader.LoaderTask a0) { return null; }
    public void resumeTask(int a0, String a1) { }
    public void clearNotifications() { }
    public Object startTask(int a0, String a1) { return null; }
    public void addTask(com.us.imp.down.loader.LoaderTask a0) { }
}
