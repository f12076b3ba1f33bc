// generated-skeleton
package com.cmcm.report;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class DimensionUtils {
    private android.view.Window fullScreen;
    public static String buildParams(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static void release(String a0) { }
    public static long getLastRequestTime(String a0) { return 0; }
    public static Map<String,Long> getLastShowTimes(String a0) { return null; }
    public static long getCheckInterval(String a0) { return 0; }
    public static String formatTime(long a0) { return null; }
    public static void saveLastRequestTime(String a0, long a1) { }
    public static void saveRequestCount(String a0, int a1) { }
    public static void saveLastShowTimes(String a0, Map<String,Long> a1) { }
    public static void setStatusBarColor(com.us.ad.downloader.ui.AppDownloadManagerActivity a0, int a1) { }
    public static void startActivity(android.content.Context a0, android.content.Intent a1) { }
    public static String getSystemProperty(String a0, String a1) { return null; }
    public static float getDensity(android.content.Context a0) { return 0; }
    public static Object reportAdEvent(com.us.api.AdConstants.AdEvent a0, Object a1, String a2, int a3, long a4, Map<String,String> a5) { return null; }
    public static String buildClickReport(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static String getFileExtension(String a0) { return null; }
    public static android.view.View createGifView(java.io.InputStream a0, android.content.Context a1) { return null; }
    public static android.view.View createImageView(android.graphics.Bitmap a0, android.content.Context a1) { return null; }
    public static boolean isViewVisible(android.content.Context a0, com.us.ads.BrandScreenCardImageView a1, int a2) { return false; }
    public static String buildImpressionReport(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static void reportDimensions(com.us.api.AdConstants.AdEvent a0, com.us.imp.internal.loader.AdInfo a1, String a2, int a3, long a4, Map<String,String> a5) { }
    public static boolean isValidUrl(String a0) { return false; }
    public static String toCacheKey(String a0) { return null; }
    public static Object readObject(java.io.InputStream a0) { return null; }
    public static boolean isCacheable(String a0) { return false; }
    public static String hashKey(String a0) { return null; }
    public static String cacheBuster() { return null; }
    public static String buildParams(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Map<String,String> a3) { return null; }
    public static void applyFullScreen(android.view.Window a0) { }
    public static void reportEvent(com.us.api.AdConstants.AdEvent a0, com.us.imp.internal.loader.AdInfo a1, String a2, int a3, int a4, Map<String,String> a5) { }
    public static android.graphics.Bitmap loadBitmap(String a0) { return null; }
    public static android.graphics.Bitmap decodeBitmap(String a0) { return null; }
    public static float getDensity(com.us.ads.BrandScreenCardVideoActivity a0) { return 0; }
    public static int getVolume(com.us.ads.BrandScreenCardVideoActivity a0) { return 0; }
    public static float getMaxVolume(com.us.ads.BrandScreenCardVideoActivity a0) { return 0; }
    public static boolean isKeyguardLocked(android.content.Context a0) { return false; }
    public static boolean isViewableArea(android.content.Context a0, com.us.ads.BrandScreenCardVideoView a1, int a2) { return false; }
    public static float getCurrentVolume(android.content.Context a0) { return 0; }
    public static float getMaxVolume(android.content.Context a0) { return 0; }
    public static android.graphics.Bitmap loadFrameBitmap(String a0) { return null; }
    public static String maskKey(String a0) { return null; }
    public static void reportDimensionEvent(com.us.api.AdConstants.AdEvent a0, com.us.imp.internal.loader.AdInfo a1, String a2, int a3, int a4, HashMap<String,String> a5) { }
    public static void setFullScreen(android.view.Window a0) { }
    public static void reportAdEvent(com.us.api.AdConstants.AdEvent a0, com.us.imp.internal.loader.AdInfo a1, String a2, int a3, int a4, Map<String,String> a5) { }
    public static android.graphics.Bitmap decodeFile(String a0) { return null; }
    public static android.graphics.Bitmap decodeBase64(String a0) { return null; }
    public static float getCurrentVolume(com.us.ads.BrandScreenDetailVideoActivity a0) { return 0; }
    public static float getMaxVolume(com.us.ads.BrandScreenDetailVideoActivity a0) { return 0; }
    public static boolean isLandscape(com.us.ads.BrandScreenDetailVideoActivity a0) { return false; }
    public static void reportAdEvent(com.us.api.AdConstants.AdEvent a0, com.us.imp.internal.loader.AdInfo a1, String a2, int a3, long a4, Map<String,String> a5) { }
    public static boolean isNotEmptyString(String a0) { return false; }
    public static int getDurationSeconds(String a0) { return 0; }
    public static int dpToPx(int a0, android.content.Context a1) { return 0; }
    public static String buildReportData(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static boolean fileExists(String a0) { return false; }
    public static int getVideoDurationSeconds(String a0) { return 0; }
    public static void reportEvent(com.us.api.AdConstants.AdEvent a0, com.us.imp.internal.loader.AdInfo a1, String a2, int a3, long a4, Map<String,String> a5) { }
    public static int parseDuration(String a0) { return 0; }
    public static boolean isViewVisible(android.content.Context a0, com.us.ads.BrandVerticalScreenCardView a1, int a2) { return false; }
    public static android.graphics.Bitmap getVideoFrame(String a0) { return null; }
    public static android.view.View createGifView(java.io.FileInputStream a0, android.content.Context a1) { return null; }
    public static String buildImpressionData(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, HashMap<String,String> a3) { return null; }
    public static String buildClickData(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, HashMap<String,String> a3) { return null; }
    public static boolean isViewOnScreen(android.content.Context a0, android.view.View a1, int a2) { return false; }
    public static boolean isLandscape(com.us.ads.FullScreenVideoActivity a0) { return false; }
    public static int getVolume(com.us.ads.FullScreenVideoActivity a0) { return 0; }
    public static float getMaxVolume(com.us.ads.FullScreenVideoActivity a0) { return 0; }
    public static String getResolution(android.content.Context a0) { return null; }
    public static String writeToFile(String a0, String a1) { return null; }
    public static String readFromFile(java.io.File a0) { return null; }
    public static String resolveTagUrl(String a0) { return null; }
    public static String getFileName(String a0) { return null; }
    public static String createRetriever(String a0) { return null; }
    public static String toFileName(String a0) { return null; }
    public static Bitmap decodeBitmapFromPath(String a0) { return null; }
    public static android.graphics.Bitmap blurBitmap(android.graphics.Bitmap a0) { return null; }
    public static long getFileLength(String a0) { return 0; }
    public static int dpToPx(float a0, com.us.ads.PicksInterstitialActivity a1) { return 0; }
    public static String getImageSource(String a0) { return null; }
    public static String getVideoSource(String a0) { return null; }
    public static boolean isXmlData(String a0) { return false; }
    public static long getFileSize(String a0) { return 0; }
    public static Map<String, String> buildAdParams(com.us.imp.internal.loader.AdInfo a0, String a1, String a2, Map<String,String> a3) { return null; }
    public static void init(android.content.Context a0) { }
    public static int dipToPx(float a0, android.content.Context a1) { return 0; }
    public static int dpToPx(float a0, android.content.Context a1) { return 0; }
    public static String buildShowData(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static String buildClickData(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static float getSystemVolume(android.content.Context a0) { return 0; }
    public static android.graphics.Bitmap loadFirstFrame(String a0) { return null; }
    public static String buildReportParams(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static int getScreenWidth(android.content.Context a0) { return 0; }
    public static void report(com.us.api.AdConstants.AdEvent a0, String a1, long a2) { }
    public static String toDisplayKey(String a0) { return null; }
    public static long getFreeSpace(java.io.File a0) { return 0; }
    public static void copy(java.io.FileInputStream a0, java.io.OutputStream a1) { }
    public static void closeQuietly(java.io.FileInputStream a0) { }
    public static void closeQuietly(java.io.OutputStream a0) { }
    public static void delete(java.io.File a0) { }
    public static void copyStream(java.io.InputStream a0, java.io.BufferedOutputStream a1) { }
    public static void closeQuietly(java.io.FileOutputStream a0) { }
    public static void closeQuietly(java.io.BufferedOutputStream a0) { }
    public static String buildClickReport(com.us.imp.internal.loader.AdInfo a0, String a1, String a2, Map<String,String> a3) { return null; }
    public static String buildDownloadReport(com.us.imp.internal.loader.AdInfo a0, String a1, Object a2, Object a3) { return null; }
    public static void logMessage(String a0) { }
    public static void log(String a0) { }
    public static void logDebug(String a0) { }
    public static void cancelNotification(android.content.Context a0, int a1) { }
    public static int availableBytes(java.io.File a0) { return 0; }
    public static boolean normalize(boolean a0) { return false; }
    public static String buildClickParams(com.us.imp.internal.loader.AdInfo a0, Object a1, Object a2, Object a3) { return null; }
    public static String buildShowParams(com.us.imp.internal.loader.AdInfo a0, Object a1, Object a2, Object a3) { return null; }
    public static String buildShowKey(String a0, Object a1) { return null; }
    public static String getBaseUrl(String a0) { return null; }
    public static String buildUrlPrefix(String a0) { return null; }
    public static Map<String, String> buildReport(com.us.imp.internal.loader.AdInfo a0, Object a1, Object a2, Object a3) { return null; }
    public static Map<String, String> buildReport(com.us.imp.internal.loader.AdInfo a0, Object a1, Object a2, Map<String,String> a3) { return null; }
    public static boolean isInvalid(boolean a0) { return false; }
    public static String formatDate(java.util.Date a0) { return null; }
    public static com.us.imp.proxy.ProxyServer getProxyServer(android.content.Context a0) { return null; }
    public static long calcOffset(int a0, String a1) { return 0; }
}
