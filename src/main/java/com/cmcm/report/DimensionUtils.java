package com.cmcm.report;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.us.ads.GifImageView;
import com.us.api.AdConstants;
import com.us.api.AdSdkManager;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.proxy.ProxyServer;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers the Picks SDK shares: report forms of an ad (sent to the tracking collector through
 * ReportManager), event reports to the host's AdEventReporter, per-placement request/show
 * bookkeeping, cache keys, files and streams, bitmaps and video frames, screen and volume values.
 */
public class DimensionUtils {
    private static final String TAG = "PicksSdk";
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Context context() {
        return appContext != null ? appContext : AdSdkManager.getContext2();
    }

    private static SharedPreferences prefs() {
        Context c = context();
        return c == null ? null : c.getSharedPreferences("us_dimension", Context.MODE_PRIVATE);
    }

    // ---- logging
    public static void logMessage(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void log(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void logDebug(String msg) { Log.d(TAG, String.valueOf(msg)); }

    // ---- report forms of an ad
    /** The ad's report fields: placement, package, title, ad id and type, then the extras. */
    public static Map<String, String> buildReport(AdInfo ad, Object posId, Object action, Map<String, String> extras) {
        Map<String, String> params = new LinkedHashMap<>();
        if (posId != null) {
            params.put("pos", String.valueOf(posId));
        } else if (ad != null && ad.getPosid() != null) {
            params.put("pos", ad.getPosid());
        }
        if (ad != null) {
            if (ad.getPkg() != null) params.put("pkg", ad.getPkg());
            if (ad.getTitle() != null) params.put("title", ad.getTitle());
            params.put("ad_id", ad.getAdId());
            params.put("res", String.valueOf(ad.getAdType()));
        }
        if (action != null) {
            params.put("action", String.valueOf(action));
        }
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }

    public static Map<String, String> buildReport(AdInfo ad, Object posId, Object action, Object extras) {
        return buildReport(ad, posId, action, extras instanceof Map ? (Map<String, String>) extras : null);
    }

    public static Map<String, String> buildAdParams(AdInfo ad, String name, String stateKey, Map<String, String> extra) {
        Map<String, String> params = buildReport(ad, ad != null ? ad.getPosid() : null, null, extra);
        if (name != null) params.put("name", name);
        if (stateKey != null) params.put("state", stateKey);
        return params;
    }

    /** The form ("k=v&k=v", URL encoded) of buildReport. */
    static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    private static Map<String, String> map(Object extras) {
        return extras instanceof Map ? (Map<String, String>) extras : null;
    }

    public static String buildReportParams(AdInfo ad, String posId, Object action, Object extras) { return form(buildReport(ad, posId, action, map(extras))); }
    public static String buildParams(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildParams(AdInfo ad, String posId, Object action, Map<String, String> extras) { return form(buildReport(ad, posId, action, extras)); }
    public static String buildReportData(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildShowData(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildClickData(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildImpressionData(AdInfo ad, String posId, Object action, HashMap<String, String> extras) { return form(buildReport(ad, posId, action, extras)); }
    public static String buildClickData(AdInfo ad, String posId, Object action, HashMap<String, String> extras) { return form(buildReport(ad, posId, action, extras)); }
    public static String buildClickReport(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildClickReport(AdInfo ad, String posId, String action, Map<String, String> extras) { return form(buildReport(ad, posId, action, extras)); }
    public static String buildImpressionReport(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildDownloadReport(AdInfo ad, String posId, Object action, Object extras) { return buildReportParams(ad, posId, action, extras); }
    public static String buildClickParams(AdInfo ad, Object posId, Object action, Object extras) { return form(buildReport(ad, posId, action, map(extras))); }
    public static String buildShowParams(AdInfo ad, Object posId, Object action, Object extras) { return form(buildReport(ad, posId, action, map(extras))); }

    // ---- event reports to the host's reporter
    public static void reportAdEvent(AdConstants.AdEvent event, AdInfo ad, String posId, int code, long time, Map<String, String> extras) {
        Map<String, String> params = buildReport(ad, posId, null, extras);
        AdSdkManager.reportEventWithExtra(event, posId, ad != null ? ad.getAdId() : null, time, String.valueOf(code), params);
    }
    public static void reportAdEvent(AdConstants.AdEvent event, AdInfo ad, String posId, int code, int time, Map<String, String> extras) { reportAdEvent(event, ad, posId, code, (long) time, extras); }
    public static Object reportAdEvent(AdConstants.AdEvent event, Object ad, String posId, int code, long time, Map<String, String> extras) {
        reportAdEvent(event, ad instanceof AdInfo ? (AdInfo) ad : null, posId, code, time, extras);
        return null;
    }
    public static void reportDimensions(AdConstants.AdEvent event, AdInfo ad, String posId, int code, long time, Map<String, String> extras) { reportAdEvent(event, ad, posId, code, time, extras); }
    public static void reportEvent(AdConstants.AdEvent event, AdInfo ad, String posId, int code, int time, Map<String, String> extras) { reportAdEvent(event, ad, posId, code, (long) time, extras); }
    public static void reportEvent(AdConstants.AdEvent event, AdInfo ad, String posId, int code, long time, Map<String, String> extras) { reportAdEvent(event, ad, posId, code, time, extras); }
    public static void reportDimensionEvent(AdConstants.AdEvent event, AdInfo ad, String posId, int code, int time, HashMap<String, String> extras) { reportAdEvent(event, ad, posId, code, (long) time, extras); }
    public static void report(AdConstants.AdEvent event, String posId, long time) {
        AdSdkManager.reportEventWithExtra(event, posId, null, time, "0", null);
    }

    // ---- per-placement bookkeeping
    public static long getLastRequestTime(String posId) { SharedPreferences p = prefs(); return p == null ? 0 : p.getLong(posId + "_last_request", 0); }
    public static void saveLastRequestTime(String posId, long time) { SharedPreferences p = prefs(); if (p != null) p.edit().putLong(posId + "_last_request", time).apply(); }
    public static void saveRequestCount(String posId, int count) { SharedPreferences p = prefs(); if (p != null) p.edit().putInt(posId + "_request_count", count).apply(); }
    /** Seconds between two availability checks of the placement's pool (the cache time of the placement, 30 min by default). */
    public static long getCheckInterval(String posId) { SharedPreferences p = prefs(); return p == null ? 1800 : p.getLong(posId + "_check_interval", 1800); }
    public static Map<String, Long> getLastShowTimes(String posId) {
        Map<String, Long> times = new HashMap<>();
        SharedPreferences p = prefs();
        if (p == null) return times;
        try {
            JSONObject json = new JSONObject(p.getString(posId + "_show_times", "{}"));
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                times.put(k, json.optLong(k));
            }
        } catch (Exception ignored) {
        }
        return times;
    }
    public static void saveLastShowTimes(String posId, Map<String, Long> times) {
        SharedPreferences p = prefs();
        if (p == null || times == null) return;
        p.edit().putString(posId + "_show_times", new JSONObject(times).toString()).apply();
    }
    /** Forgets what was stored for the placement. */
    public static void release(String posId) {
        SharedPreferences p = prefs();
        if (p == null) return;
        p.edit().remove(posId + "_last_request").remove(posId + "_request_count").remove(posId + "_show_times").apply();
    }
    public static String buildShowKey(String pkg, Object title) { return pkg + "_" + title; }

    // ---- keys and URLs
    /** MD5 hex of the key: a name safe for files and cache entries. */
    public static String hashKey(String key) {
        if (key == null) key = "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
    public static String toCacheKey(String url) { return url == null ? "" : url.trim(); }
    public static String toDisplayKey(String key) { return maskKey(key); }
    public static String toFileName(String url) { return hashKey(url); }
    /** The key shortened for logs. */
    public static String maskKey(String key) { return key == null || key.length() <= 12 ? key : key.substring(0, 12) + "..."; }
    public static String getFileName(String path) {
        if (path == null) return null;
        String name = Uri.parse(path).getLastPathSegment();
        return TextUtils.isEmpty(name) ? hashKey(path) : name;
    }
    public static String getFileExtension(String path) {
        if (path == null) return "";
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
    public static boolean isValidUrl(String url) { return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)); }
    public static boolean isNotEmptyString(String s) { return s != null && !s.trim().isEmpty(); }
    /** The VAST tag URL without surrounding blanks (and CDATA markers). */
    public static String resolveTagUrl(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) s = s.substring(9, s.length() - 3).trim();
        return s;
    }
    public static String buildUrlPrefix(String url) { return resolveTagUrl(url); }
    /** The URL without its query. */
    public static String getBaseUrl(String url) {
        if (url == null) return null;
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
    /** Text that starts like XML (a VAST document). */
    public static boolean isXmlData(String data) { return data != null && data.trim().startsWith("<"); }
    /** The random number VAST URLs put in place of [CACHEBUSTING] (8 digits). */
    public static String cacheBuster() { return String.valueOf(10000000 + (int) (Math.random() * 89999999)); }
    /** A tracking event's offset in ms: "HH:MM:SS(.mmm)", "N%" of the duration, or plain seconds. */
    public static long calcOffset(int durationMs, String offset) {
        if (TextUtils.isEmpty(offset)) return 0;
        try {
            String o = offset.trim();
            if (o.endsWith("%")) return durationMs * Long.parseLong(o.substring(0, o.length() - 1).trim()) / 100;
            if (o.contains(":")) { double s = 0; for (String p : o.split(":")) s = s * 60 + Double.parseDouble(p.trim()); return Math.round(s * 1000); }
            return (long) (Double.parseDouble(o) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
    public static boolean normalize(boolean flag) { return flag; }
    public static boolean isInvalid(boolean flag) { return !flag; }

    // ---- files and streams
    public static boolean fileExists(String path) { return !TextUtils.isEmpty(path) && new File(path).exists(); }
    public static long getFileSize(String path) { return path == null ? 0 : new File(path).length(); }
    public static long getFileLength(String path) { return getFileSize(path); }
    /** A cached file can be used: it exists and is not empty. */
    public static boolean isCacheable(String path) { return !TextUtils.isEmpty(path) && new File(path).length() > 0; }
    public static long getFreeSpace(File dir) {
        try {
            File d = dir;
            while (d != null && !d.exists()) d = d.getParentFile();
            if (d == null) return 0;
            StatFs fs = new StatFs(d.getPath());
            return fs.getAvailableBytes();
        } catch (Exception e) {
            return dir == null ? 0 : dir.getUsableSpace();
        }
    }
    public static int availableBytes(File dir) { return (int) Math.min(Integer.MAX_VALUE, getFreeSpace(dir)); }
    public static void delete(File file) {
        if (file == null) return;
        File[] children = file.listFiles();
        if (children != null) for (File c : children) delete(c);
        file.delete();
    }
    private static void copyAll(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        out.flush();
    }
    public static void copy(FileInputStream in, OutputStream out) throws java.io.IOException { copyAll(in, out); }
    public static void copyStream(InputStream in, BufferedOutputStream out) throws java.io.IOException { copyAll(in, out); }
    private static void close(Closeable c) { if (c != null) try { c.close(); } catch (Exception ignored) { } }
    public static void closeQuietly(FileInputStream c) { close(c); }
    public static void closeQuietly(OutputStream c) { close(c); }
    public static void closeQuietly(FileOutputStream c) { close(c); }
    public static void closeQuietly(BufferedOutputStream c) { close(c); }
    public static Object readObject(InputStream in) {
        try {
            return new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            return null;
        }
    }
    public static String writeToFile(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
            return path;
        } catch (Exception e) {
            return null;
        }
    }
    public static String readFromFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyAll(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- bitmaps, video frames, views
    public static Bitmap decodeFile(String path) { return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path); }
    public static Bitmap decodeBitmap(String path) { return decodeFile(path); }
    public static Bitmap decodeBitmapFromPath(String path) { return decodeFile(path); }
    public static Bitmap loadBitmap(String path) { return decodeFile(path); }
    public static Bitmap decodeBase64(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
    public static String getImageSource(String path) { return path; }
    public static String getVideoSource(String path) { return path; }
    public static String createRetriever(String path) { return path; }
    /** The first frame of a local video (null when it cannot be read). */
    public static Bitmap getVideoFrame(String path) {
        if (TextUtils.isEmpty(path)) return null;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            return r.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }
    public static Bitmap loadFirstFrame(String path) { return getVideoFrame(path); }
    public static Bitmap loadFrameBitmap(String path) { return getVideoFrame(path); }
    /** A smaller, softened copy of the bitmap for the background behind a video. */
    public static Bitmap blurBitmap(Bitmap src) {
        if (src == null) return null;
        int w = Math.max(1, src.getWidth() / 8), h = Math.max(1, src.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }
    /** Video length in seconds (0 when unknown). */
    public static int getVideoDurationSeconds(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }
    public static int getDurationSeconds(String path) { return getVideoDurationSeconds(path); }
    /** "HH:MM:SS(.mmm)" in seconds; a local video path gives its length. */
    public static int parseDuration(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        if (!value.contains(":")) return getVideoDurationSeconds(value);
        try {
            String[] parts = value.trim().split(":");
            int s = 0;
            for (String p : parts) s = s * 60 + (int) Double.parseDouble(p);
            return s;
        } catch (Exception e) {
            return 0;
        }
    }
    public static View createGifView(InputStream in, Context context) {
        GifImageView view = new GifImageView(context);
        view.setBytes(in);
        return view;
    }
    public static View createGifView(FileInputStream in, Context context) { return createGifView((InputStream) in, context); }
    public static View createImageView(Bitmap bitmap, Context context) {
        android.widget.ImageView view = new android.widget.ImageView(context);
        view.setImageBitmap(bitmap);
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        return view;
    }
    /** At least percent of the view's area is on screen while it is shown and the screen is on. */
    public static boolean isViewOnScreen(Context context, View view, int percent) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return false;
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r)) return false;
        long visible = (long) r.width() * r.height();
        long total = (long) view.getWidth() * view.getHeight();
        return visible * 100 >= total * percent;
    }
    public static boolean isViewVisible(Context c, com.us.ads.BrandScreenCardImageView v, int p) { return isViewOnScreen(c, v, p); }
    public static boolean isViewVisible(Context c, com.us.ads.BrandVerticalScreenCardView v, int p) { return isViewOnScreen(c, v, p); }
    public static boolean isViewableArea(Context c, com.us.ads.BrandScreenCardVideoView v, int p) { return isViewOnScreen(c, v, p); }

    // ---- screen, window, system
    public static float getDensity(Context context) { return context.getResources().getDisplayMetrics().density; }
    public static float getDensity(com.us.ads.BrandScreenCardVideoActivity a) { return getDensity((Context) a); }
    public static int dpToPx(float dp, Context context) { return (int) (dp * getDensity(context) + 0.5f); }
    public static int dpToPx(int dp, Context context) { return dpToPx((float) dp, context); }
    public static int dipToPx(float dp, Context context) { return dpToPx(dp, context); }
    public static int dpToPx(float dp, com.us.ads.PicksInterstitialActivity a) { return dpToPx(dp, (Context) a); }
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }
    public static String getResolution(Context context) {
        android.util.DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.widthPixels + "x" + m.heightPixels;
    }
    public static boolean isLandscape(Context c) { return c.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE; }
    public static boolean isLandscape(com.us.ads.BrandScreenDetailVideoActivity a) { return isLandscape((Context) a); }
    public static boolean isLandscape(com.us.ads.FullScreenVideoActivity a) { return isLandscape((Context) a); }
    public static void applyFullScreen(Window window) {
        if (window != null) window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    public static void setFullScreen(Window window) { applyFullScreen(window); }
    public static void setStatusBarColor(com.us.ad.downloader.ui.AppDownloadManagerActivity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) activity.getWindow().setStatusBarColor(color);
    }
    public static void startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startActivity", e);
        }
    }
    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(id);
    }
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
    private static AudioManager audio(Context c) { return (AudioManager) c.getSystemService(Context.AUDIO_SERVICE); }
    public static float getCurrentVolume(Context c) { return audio(c).getStreamVolume(AudioManager.STREAM_MUSIC); }
    public static float getMaxVolume(Context c) { return audio(c).getStreamMaxVolume(AudioManager.STREAM_MUSIC); }
    public static float getSystemVolume(Context c) { return getCurrentVolume(c); }
    public static int getVolume(com.us.ads.BrandScreenCardVideoActivity a) { return (int) getCurrentVolume(a); }
    public static float getMaxVolume(com.us.ads.BrandScreenCardVideoActivity a) { return getMaxVolume((Context) a); }
    public static float getCurrentVolume(com.us.ads.BrandScreenDetailVideoActivity a) { return getCurrentVolume((Context) a); }
    public static float getMaxVolume(com.us.ads.BrandScreenDetailVideoActivity a) { return getMaxVolume((Context) a); }
    public static int getVolume(com.us.ads.FullScreenVideoActivity a) { return (int) getCurrentVolume(a); }
    public static float getMaxVolume(com.us.ads.FullScreenVideoActivity a) { return getMaxVolume((Context) a); }
    public static ProxyServer getProxyServer(Context context) { return ProxyServer.getInstance(context); }

    // ---- time
    public static String formatTime(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(millis)); }
    public static String formatDate(java.util.Date date) { return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date); }
}
