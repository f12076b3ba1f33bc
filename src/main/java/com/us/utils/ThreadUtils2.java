// generated-skeleton
package com.us.utils;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ThreadUtils2 {
    public static Object runOnWorkerThread(Object a0) { return null; }
    public static Object postOnMainThread(Object a0) { return null; }
    public static void runOnMainThread(com.us.api.CallbackRunnable a0) { }
    public static Object execute(Object a0) { return null; }
    public static Object runOnMain(Object a0) { return null; }
    public static Object runOnBackground(Object a0) { return null; }
    public static void notifyAdReady() { }
    public static void runOnUiThread(com.us.api.LoadedNotifier a0) { }
    public static void runOnUiThread(com.us.api.PreloadedNotifier a0) { }
    public static void runOnMainThread(com.us.api.ResetViewRunnable a0) { }
    public static Object post(com.us.api.VastAdNotifier a0) { return null; }
    public static Object postDelayed(Object a0, int a1) { return null; }
}
