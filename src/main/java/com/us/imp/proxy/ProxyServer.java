package com.us.imp.proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video cache the splash/brand video views play from: a video URL is downloaded once into the
 * app's cache folder ("us_video/HASH"); getProxyUrl hands the local file's file: URL once it is complete
 * (the remote URL before that), and listeners registered for a URL hear onCacheAvailable(file,
 * url, 100) when the download completes, or onCacheFailed.
 */
public class ProxyServer {
    private static ProxyServer instance;

    private final File dir;
    private final Map<String, List<AdListener>> listeners = new HashMap<>();
    private final Map<String, Boolean> running = new HashMap<>();

    private ProxyServer(Context context) {
        dir = new File(context.getCacheDir(), "us_video");
        dir.mkdirs();
    }

    public static synchronized ProxyServer getInstance(Context context) {
        if (instance == null) {
            instance = new ProxyServer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private File fileOf(String url) {
        return new File(dir, DimensionUtils.hashKey(url));
    }

    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && fileOf(url).isFile();
    }

    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(fileOf(url)).toString() : url;
    }

    public void registerListener(AdListener listener, String url) {
        if (listener == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isCached(url)) {
            listener.onCacheAvailable(fileOf(url), url, 100);
            return;
        }
        synchronized (this) {
            List<AdListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
            if (running.containsKey(url)) {
                return;
            }
            running.put(url, true);
        }
        download(url);
    }

    public void registerCacheListener(com.us.ads.BrandVCViewL view, String url) {
        registerListener(view, url);
    }

    public void register(com.us.ads.BrandVCViewP view, String url) {
        registerListener(view, url);
    }

    public void unregisterCacheListener(com.us.ads.BrandVCViewL view) {
        unregisterListener(view);
    }

    public void notifyReady(com.us.ads.BrandVCViewP view) {
        unregisterListener(view);
    }

    public synchronized void unregisterListener(Object listener) {
        for (List<AdListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private void download(final String url) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                File target = fileOf(url);
                File temp = new File(target.getPath() + ".tmp");
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() == 200) {
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        }
                        ok = temp.renameTo(target);
                    }
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    temp.delete();
                }
                List<AdListener> list;
                synchronized (ProxyServer.this) {
                    running.remove(url);
                    list = listeners.remove(url);
                }
                if (list != null) {
                    for (AdListener l : list) {
                        if (ok) {
                            l.onCacheAvailable(target, url, 100);
                        } else {
                            l.onCacheFailed();
                        }
                    }
                }
            }
        });
    }
}
