/*
 * Loads images over the network through one Volley request queue, backed by a disk cache and an
 * in-memory bitmap cache. Creating the instance sizes a memory cache and calls initVolley, which
 * builds the disk cache, a network layer that sends a trace report per request, the queue and the
 * ImageLoader. setMemoryCacheSize and initImageLoader rebuild all of these and stop the old queue
 * first. setContext is needed before the first getInstance, because the constructor uses the
 * stored context. load, prefetch and displayImage pass urls to the ImageLoader on the main thread.
 */
package com.cmcm.onews.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.cmcm.onews.report.ChildSimpleReport;
import com.cmcm.onews.report.ImgTraceReport;
import com.cmcm.onews.sdk.SdkLogger;

import java.io.File;
import java.util.HashSet;

public class VolleyImageManager {
    /**
     * Disk cache limit in bytes: 100 * 1024 * 1024.
     */
    private static final int DISK_CACHE_SIZE = 104857600;
    private static Context appContext;
    private static VolleyImageManager instance = null;
    /**
     * Requested memory cache size in bytes; 0 means use the default of one eighth of the memory
     * class.
     */
    private static int memoryCacheSize = 0;
    private ImageLoader.ImageListener defaultListener;
    private ImageLoader imageLoader;
    private Handler mainHandler;
    private RequestQueue requestQueue;
    private ChildSimpleReport tracer;

    /**
     * Stores the requested size and rebuilds the memory cache and the queue; the size takes effect
     * only if it is no larger than the default computed in initMemoryCache.
     */
    public static void setMemoryCacheSize(Context c, int size) {
        memoryCacheSize = size;
        getInstance().initMemoryCache(c);
    }

    /**
     * Replaces the memory cache with the caller's cache by rebuilding the queue and the loader.
     */
    public static void initImageLoader(Context ctx, ImageLoader.ImageCache imageCache) {
        getInstance().initVolley(ctx, imageCache);
    }

    // Memory cache that skips storing bitmaps whose keys were marked pending
    class PrefetchCache extends BitmapLruCache {
        /**
         * Keys whose next put is dropped; because this is a set, marking a key twice still skips
         * only one put.
         */
        HashSet<String> pendingKeys = new HashSet<>();

        public PrefetchCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Turns a url into the key that ImageLoader uses for get(url, listener), which asks for
         * width 0, height 0 and CENTER_INSIDE, so the later put can be matched.
         */
        void markPending(String key) {
            this.pendingKeys.add(VolleyImageManager.buildKey(key, 0, 0, ImageView.ScaleType.CENTER_INSIDE));
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            // remove both tests the key and clears the mark, so only the first put after marking
            // is skipped and later puts are stored.
            if (!this.pendingKeys.remove(key)) {
                super.putBitmap(key, bitmap);
            }
        }
    }

    /**
     * Double-checked lazy creation; the first call also builds the memory cache and the request
     * queue through the constructor.
     */
    public static VolleyImageManager getInstance() {
        if (instance == null) {
            synchronized (VolleyImageManager.class) {
                if (instance == null) {
                    instance = new VolleyImageManager();
                }
            }
        }
        return instance;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * The default listener only logs when SdkLogger is enabled; prefetch uses it.
     */
    private VolleyImageManager() {
        this.tracer = new ChildSimpleReport("volley_tracer");
        this.defaultListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean inmediate) {
                if (SdkLogger.enabled) {
                    SdkLogger.log(String.format("ON RESPONSE( %4dms ) : %s", Integer.valueOf(0), response.getRequestUrl()));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (SdkLogger.enabled) {
                    SdkLogger.log(String.format("ON ERROR   ( %4dms ) : %s", Integer.valueOf(0), error.getMessage()));
                }
            }
        };
        initMemoryCache(appContext);
    }

    /**
     * Puts Volley's disk cache in the icon cache directory, or else in cm_image_cache under the
     * app cache dir. If neither is available it returns early and leaves any earlier queue and
     * loader in place.
     */
    private synchronized void initVolley(Context ctx, ImageLoader.ImageCache imageCache) {
        File cacheDir;
        if (!CacheDirectory.initialized) {
            CacheDirectory.init(ctx, ctx.getPackageName() + "_volley");
        }
        String iconDir = CacheDirectory.getIconCacheDir();
        if (!TextUtils.isEmpty(iconDir)) {
            cacheDir = new File(iconDir);
        } else {
            cacheDir = getDiskCacheDir(ctx);
            if (cacheDir == null) {
                return;
            }
        }
        String userAgent = "volley/0";
        try {
            String packageName = ctx.getPackageName();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // API 9+ only (the minimum SDK): the url-connection stack (the user agent served the pre-9 stack)
        HttpStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack) {
            // volley 1.2.1 has no error-log hook on BasicNetwork any more; kept for the log line
            protected void logError(String what, String url, long start) {
                if (SdkLogger.enabled) {
                    SdkLogger.log(String.format("NET ERROR( %4dms ) : %s SINCE %s", Long.valueOf((System.currentTimeMillis() - start) / 1), url, what));
                }
            }

            // Records a trace report for every request, sent once the request ends
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                // The http code starts at 1, so a report sent after a failed request carries 1
                // instead of a real status.
                ImgTraceReport report = new ImgTraceReport();
                // A one-byte placeholder body, replaced by the result of super.performRequest.
                NetworkResponse networkResponse = new NetworkResponse(new byte[1]);
                try {
                    try {
                        report.setHttpCode(1);
                        networkResponse = super.performRequest(request);
                    } catch (VolleyError error) {
                        // A VolleyError is rethrown so the dispatcher sees the real cause.
                        throw error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new VolleyError(e);
                    }
                    // When the network layer gives no response, returns null without filling the
                    // report; the finally block still sends it.
                    if (networkResponse == null) {
                        return null;
                    }
                    try {
                        report.setHttpCode(networkResponse.statusCode);
                        report.setDsize(networkResponse.data != null ? networkResponse.data.length : 0);
                        report.setRtime((int) networkResponse.networkTimeMs);
                        // Only the host part of the request url is reported, not its path or
                        // query.
                        report.setUrl(Uri.parse(request.getUrl()).getHost());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return networkResponse;
                } finally {
                    // Runs on success, on a null response and on errors, so each request sends one
                    // report.
                    report.report();
                }
            }
        };
        // Stops the previous queue's dispatchers before replacing it, so a rebuild does not leave
        // two queues running.
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
        this.requestQueue = new RequestQueue(new DiskBasedCache(cacheDir, DISK_CACHE_SIZE), network);
        this.requestQueue.start();
        this.imageLoader = new ImageLoader(this.requestQueue, imageCache);
    }

    /**
     * Computes the size in bytes as one eighth of the memory class in MiB, using 128 when no
     * ActivityManager is found. For example, memClass 128 gives 128 * 1048576 / 8 = 16777216. A
     * request of 8 MiB is kept, while 32 MiB is larger than that and is replaced by it.
     */
    private synchronized void initMemoryCache(Context c) {
        ActivityManager mgr = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = 128;
        if (mgr != null) {
            memClass = mgr.getMemoryClass();
        }
        int size = (memClass * 1048576) / 8;
        if (memoryCacheSize != 0 && memoryCacheSize <= size) {
            size = memoryCacheSize;
        }
        // Saving the chosen size means a later call with no new request keeps the same size.
        memoryCacheSize = size;
        if (SdkLogger.enabled) {
            SdkLogger.log(" * CACHE SIZE : " + memoryCacheSize);
        }
        // Each memory cache change rebuilds the whole queue and loader with a fresh, empty cache.
        initVolley(c, new PrefetchCache(size));
    }

    private static File getDiskCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir.getAbsolutePath() + "/cm_image_cache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public synchronized DiskBasedCache getDiskCache() {
        return (DiskBasedCache) this.requestQueue.getCache();
    }

    /**
     * False for a null or empty key, or when there is no disk cache; otherwise checks whether
     * Volley's file for that key exists on disk.
     */
    public synchronized boolean isCached(String key) {
        boolean cached = false;
        synchronized (this) {
            if (!TextUtils.isEmpty(key) && getDiskCache() != null) {
                cached = getDiskCache().getFileForKey(key).exists();
            }
        }
        return cached;
    }

    /**
     * Returns an empty string, not null, when the key is empty or the file is absent.
     */
    public synchronized String getCachedPath(String key) {
        String absolutePath;
        absolutePath = "";
        if (!TextUtils.isEmpty(key) && getDiskCache() != null) {
            File f = getDiskCache().getFileForKey(key);
            if (f != null && f.exists()) {
                absolutePath = f.getAbsolutePath();
            }
        }
        return absolutePath;
    }

    /**
     * Throws when initVolley never built a loader, e.g. when no cache directory could be found.
     */
    public synchronized ImageLoader getImageLoader() {
        if (this.imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return this.imageLoader;
    }

    /**
     * Fetches with the logging listener only, so the image reaches the caches without being shown.
     */
    public synchronized void prefetch(String url) {
        load(url, this.defaultListener);
    }

    /**
     * Null urls are ignored. ImageLoader must be called on the main thread, so calls from other
     * threads are posted to a main-looper Handler that is created when first needed.
     */
    public synchronized void load(final String url, final ImageLoader.ImageListener listener) {
        if (url != null) {
            if (isMainThread()) {
                getImageLoader().get(url, listener);
            } else {
                if (this.mainHandler == null) {
                    this.mainHandler = new Handler(Looper.getMainLooper());
                }
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyImageManager.this.getImageLoader().get(url, listener);
                    }
                });
            }
        }
    }

    public synchronized void displayImage(final ImageView view, String url) {
        if (url != null) {
            if (view != null) {
                // Volley may call onResponse first with a null bitmap while the image loads, which
                // clears the view until the real bitmap arrives; errors leave the view unchanged.
                getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean inmediate) {
                        view.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // Builds the memory cache key for a url, size and scale type
    private static String buildKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // For example, url U with width 0, height 0 and CENTER_INSIDE (ordinal 7) gives
        // "#W0#H0#S7" followed by U.
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight).append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    /**
     * Returns the current queue; a later rebuild stops it and replaces it.
     */
    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }
}
