// generated-skeleton
package com.us.imp.internal;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdLoadResult {
    private List<com.us.imp.internal.loader.AdInfo> ads;
    private String errorMessage;
    private int errorCode;
    private List<com.us.imp.internal.loader.AdInfo> adList;
    private List<com.us.imp.internal.loader.AdInfo> picks;
    public List<com.us.imp.internal.loader.AdInfo> getAds() { return ads; }
    public String getErrorMessage() { return errorMessage; }
    public int getErrorCode() { return errorCode; }
    public List<com.us.imp.internal.loader.AdInfo> getAdList() { return adList; }
    public List<com.us.imp.internal.loader.AdInfo> getPicks() { return picks; }
    public void markEmpty() { }
    public static void updateAdPolicy(String a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
    public static void abandonAd(String a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
    public static void reportAd(String a0, com.us.imp.internal.loader.AdInfo a1, Object a2) { }
    public static Object reportShow(String a0, com.us.imp.internal.loader.AdInfo a1, Object a2) { return null; }
    public static void report(String a0, com.us.imp.internal.loader.AdInfo a1, String a2, Object a3) { }
    public static void applyPolicy(String a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
    public static Object reportEvent(String a0, com.us.imp.internal.loader.AdInfo a1, String a2, String a3) { return null; }
    public static void updateCachePolicy(Object a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
    public static void saveResult(Object a0, com.us.imp.internal.loader.AdInfo a1, Object a2) { }
    public static void dispatch(String a0, com.us.imp.internal.loader.AdInfo a1, Object a2) { }
    public static void markAbandoned(String a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
    public static void abandon(String a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
    public static void report(String a0, com.us.imp.internal.loader.AdInfo a1, com.us.api.CachePolicy a2) { }
}
