package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telbenex.keyboard.commonutils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the APK of a gift app into the app's cache (resuming a paused download) and starts its
 * installation. Runs on the caller's (background) thread; the listener hears running, success and failure.
 */
public class AppDownloadManager {

    public interface Listener {
        void success(GiftAd ad);

        void running(GiftAd ad);

        void failed(GiftAd ad);
    }

    private static final AppDownloadManager INSTANCE = new AppDownloadManager();

    /** Packages whose download was cancelled while running. */
    private final Map<String, Boolean> mCancelled = new ConcurrentHashMap<>();

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContext.getInstance() == null ? null : AppContext.getInstance().getContext();
    }

    /** Where the APK of ad is (or will be) stored. */
    public File getApkFile(GiftAd ad) {
        Context context = context();
        File dir = new File(context.getCacheDir(), "giftad");
        dir.mkdirs();
        return new File(dir, ad.getPackageName() + ".apk");
    }

    public void startDownload(GiftAd ad, Listener listener) {
        File file = getApkFile(ad);
        file.delete();
        download(ad, file, listener);
    }

    /** Goes on from the bytes already downloaded. */
    public void restartDownload(GiftAd ad, Listener listener) {
        download(ad, getApkFile(ad), listener);
    }

    public void cancelDownload(GiftAd ad) {
        if (ad != null && ad.getPackageName() != null) {
            mCancelled.put(ad.getPackageName(), Boolean.TRUE);
        }
    }

    private void download(GiftAd ad, File file, Listener listener) {
        mCancelled.remove(ad.getPackageName());
        HttpURLConnection conn = null;
        try {
            long have = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(ad.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("http " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (listener != null) {
                listener.running(ad);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (mCancelled.remove(ad.getPackageName()) != null) {
                        return;
                    }
                    out.write(buf, 0, n);
                }
            }
            if (listener != null) {
                listener.success(ad);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.failed(ad);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Opens the system installer on the downloaded APK. */
    public void installApk(GiftAd ad) {
        Context context = context();
        File file = getApkFile(ad);
        if (context == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
