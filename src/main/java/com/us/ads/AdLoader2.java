package com.us.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Loads one picture ad (splash, gift box) of a placement: the placement's ads come from an
 * AdLoader; the first one of an allowed type (and, with skipApps, whose app is not installed yet)
 * is handed to onDataLoaded(AdInfo), then its picture (background, else image) is fetched and
 * handed to onImageLoaded(Object): a Bitmap, or an InputStream of a GIF. Any failure ends in
 * onFailed(code): the loader's code, 121 when no ad fits, 124 when the picture cannot be had.
 */
public class AdLoader2 {
    private final Context context;
    private final String posId;
    private final int count;
    private List<String> allowedTypes;
    private boolean skipApps;
    private boolean boxMode;
    private AdListener listener;
    private boolean preload;

    public AdLoader2(Context context, String posId, int count) {
        this.context = context;
        this.posId = posId;
        this.count = count;
    }

    public void setAllowedTypes(List<String> v) { this.allowedTypes = v; }
    public void setSkipApps(boolean v) { this.skipApps = v; }
    public Object setListener(AdListener v) { this.listener = v; return null; }
    /** Box mode takes the placement's cached ads while they are fresh; otherwise the server is asked. */
    public void setBoxMode(boolean v) { this.boxMode = v; }

    /** Clears a preload request left from an earlier use. */
    public void stop() {
        preload = false;
    }

    public void load2() {
        start();
    }

    public void preload() {
        preload = true;
        start();
    }

    private void start() {
        AdLoader loader = new AdLoader(posId);
        loader.setAdCount(Math.max(count, 1) * 5);
        loader.setMode(boxMode ? 1 : 2);
        loader.setPreload(preload);
        loader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoadResult result) {
                AdInfo ad = pick(result.getAds());
                if (ad == null) {
                    fail(121);
                    return;
                }
                if (listener != null) {
                    listener.onDataLoaded(ad);
                }
                fetchImage(ad);
            }

            @Override
            public void onLoadFailed(AdLoadResult result) {
                fail(result.getErrorCode());
            }
        });
        loader.load();
    }

    private AdInfo pick(List<AdInfo> ads) {
        for (AdInfo ad : ads) {
            if (allowedTypes != null && !allowedTypes.isEmpty() && !allowedTypes.contains(String.valueOf(ad.getType()))) {
                continue;
            }
            if (skipApps && !TextUtils.isEmpty(ad.getPkg()) && DeviceHelper.isAppInstalled(context, ad.getPkg())) {
                continue;
            }
            return ad;
        }
        return null;
    }

    private void fetchImage(final AdInfo ad) {
        final String url = !TextUtils.isEmpty(ad.getBackground()) ? ad.getBackground() : ad.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            fail(124);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Object image = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() == 200) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        }
                        byte[] bytes = out.toByteArray();
                        boolean gif = url.toLowerCase().endsWith(".gif") || "gif".equalsIgnoreCase(ad.getExtension());
                        if (gif) {
                            image = new ByteArrayInputStream(bytes);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            image = bitmap;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final Object result = image;
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            fail(124);
                        } else if (listener != null) {
                            listener.onImageLoaded(result);
                        }
                    }
                });
            }
        });
    }

    private void fail(final int code) {
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(code);
                }
            }
        });
    }

    /** Events of a VAST ad load (the brand card loaders' callbacks). */
    public static class AdLoadListener {
        public void onVastLoaded(com.us.ads.VastAd a0, String a1) { }
        public void onError(com.us.api.AdError2 a0) { }
        public void onVastParsed(com.us.ads.VastAd a0) { }
        public void onImageError(com.us.api.AdError2 a0) { }
        public void onAdReady(com.us.ads.VastAd a0) { }
        public void onLoadStart() { }
    }
}
