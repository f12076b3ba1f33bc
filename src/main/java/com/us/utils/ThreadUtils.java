// generated-skeleton
package com.us.utils;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ThreadUtils {
    public static Object runOnBackground(Object a0) { return null; }
    public static void execute(com.us.ads.PostRollRunnable a0) { }
    public static Object runAsync(Object a0) { return null; }
    public static Object runInBackground(Object a0) { return null; }
    public static Object executeTask(Object a0) { return null; }
    public static Object postTask(Object a0) { return null; }
    public static Object executeAsyncTask(Object a0) { return null; }
    public static Object post(com.us.ads.NotifySuccessTask a0) { return null; }
    public static Object post(com.us.ads.NotifyFailureTask a0) { return null; }
    public static void execute(com.us.ads.BitmapLoadTask a0, String[] a1) { }
    public static Object postBackground(Object a0) { return null; }
    public static Object executeTask(com.us.ads.VideoDownloadTask a0) { return null; }
    public static void execute(com.us.imp.down.manager.NotifyListenerRegistrar a0) { }
}
