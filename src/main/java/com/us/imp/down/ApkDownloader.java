// generated-skeleton
package com.us.imp.down;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ApkDownloader {
    private static ApkDownloader INSTANCE;
    public static synchronized ApkDownloader getInstance(android.content.Context a0) { if (INSTANCE == null) INSTANCE = new ApkDownloader(); return INSTANCE; }
    public java.io.File findDownloadedApk(com.us.imp.internal.AdItem a0, String a1) { return null; }
}
