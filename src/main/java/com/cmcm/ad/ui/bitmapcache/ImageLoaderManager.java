/*
 * Builds and holds one process-wide Volley image pipeline: a KeyTrackingCache in memory sized from
 * the device memory class, a DiskBasedCache in the icon cache directory or the app cache
 * directory, a RequestQueue over HurlStack or HttpClientStack, and an ImageLoader over both
 * caches. getInstance builds it lazily from appContext, so setAppContext should come first;
 * otherwise the SDK's context is used. setMemoryCacheSize discards the pipeline and builds a new
 * one. Requests go through requestImage, which moves them to the main thread, or displayImage,
 * which sets the bitmap on a view; isCached and getCachedPath look up files in the disk cache.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import com.cmcm.ad.AdSdkImpl;

import java.io.File;
import java.util.HashSet;

/**
 * Volley image loader backed by a bitmap memory cache and a disk cache.<br>
 * use ImageLoaderManager.getInstance().getImageLoader() to get the shared loader.<br>
 */
public class ImageLoaderManager {


    /**
     * Read only when the singleton is constructed; if it is null, initCaches falls back to
     * AdSdkImpl's application context.
     */
    private static Context appContext;
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;   // 100MB
    /**
     * The requested memory cache size in bytes; initCaches replaces 0, or anything above an eighth
     * of the memory class, with that eighth and writes the result back here.
     */
    private static int memoryCacheSize = 1024 * 1024 * 3;   // 3MB
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private com.android.volley.Cache diskCache;

    private Handler mainHandler;

    private ImageLoader.ImageCache imageCache;

    private ImageLoaderManager() {
        initCaches(appContext);
    }

    /**
     * When the size changes, this stops the current queue, empties the memory cache and drops the
     * singleton, then builds a new one with the new size; an unchanged size does nothing.
     */
    public static void setMemoryCacheSize(Context context, int memoryCacheSizeInbytes) {
        if (memoryCacheSize != memoryCacheSizeInbytes) {
            memoryCacheSize = memoryCacheSizeInbytes;

            synchronized (ImageLoaderManager.class) {
                if (instance != null) {
                    instance.release();
                }
            }
            getInstance();
        }
    }

    private static ImageLoaderManager instance = null;//单例模式

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }

        return instance;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }


    /**
     * Returns early without a queue or loader when no disk cache directory can be found, which
     * leaves getImageLoader throwing IllegalStateException.
     */
    private synchronized void initImageLoader(Context context, ImageLoader.ImageCache imageCache) {
        // StorageUtils needs its context and external directory name before getIconCacheDir can
        // resolve a path.
        if (!StorageUtils.initialized) {
            StorageUtils.init(context, context.getPackageName() + "_volley");
        }
        File cacheDir;
        // Null or empty when no external or internal files path could be created, in which case
        // the app's cache directory is used instead.
        String iconCacheDir = StorageUtils.getIconCacheDir();
        if (!TextUtils.isEmpty(iconCacheDir)) {
            cacheDir = new File(iconCacheDir);
        } else {
            cacheDir = getDiskCacheDir(context);
            if (null == cacheDir) {
                return;
            }

        }

        // This fallback is replaced by packageName/versionCode when the package info is found;
        // only the HttpClientStack branch uses it.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        // API 9 and above use HttpURLConnection through HurlStack; older levels use Apache
        // HttpClient.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        // Wraps the network so that any non-Volley exception thrown while performing a request
        // leaves performRequest as a VolleyError.
        BasicNetwork network = new BasicNetwork(stack) {

            @Override
            public com.android.volley.NetworkResponse performRequest(Request<?> request) throws VolleyError {
                // This one-byte placeholder is only the initial value; failures of the super call
                // are thrown as VolleyError.
                com.android.volley.NetworkResponse networkResponse = new com.android.volley.NetworkResponse(new byte[1]);


                try {


                    networkResponse = super.performRequest(request);

                    if (null == networkResponse) {
                        return networkResponse;
                    }

                    try {
                        Uri.parse(request.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (VolleyError e) {
                    // VolleyError is rethrown so the request reports its failure.
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new VolleyError(e);
                }


                return networkResponse;
            }
        };


        if (null == diskCache) {
            diskCache = new DiskBasedCache(cacheDir, DISK_CACHE_SIZE);
        }
        // The queue starts its dispatcher threads here; ImageLoader checks imageCache in memory
        // first, then queues a request that the disk cache or the network answers.
        requestQueue = new RequestQueue(diskCache, network);
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, imageCache);
        this.imageCache = imageCache;
    }

    private synchronized void initCaches(Context context) {
        if (context == null) {
            context = AdSdkImpl.getInstance().getAppContext();
        }
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        int maxMemory = 1024 * 1024 * memoryClass;
        // With a memory class of 64, maxMemory is 64 MB and the cap is 8 MB, so the default of 3
        // MB stays, while 0 or 20 MB becomes 8 MB.
        if (memoryCacheSize == 0 || memoryCacheSize > (maxMemory / 8)) {
            memoryCacheSize = maxMemory / 8;
        }
        initImageLoader(context, new KeyTrackingCache(memoryCacheSize));
    }

    /**
     * Stops the queue's dispatchers and evicts every bitmap from memory, since trimToSize(-1)
     * removes entries until size is below -1; disk cache files remain, and clearing instance makes
     * the next getInstance build a fresh pipeline.
     */
    private void release() {
        if (null != requestQueue) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (null != imageLoader) {
            BitmapLruCache cache = (BitmapLruCache) imageCache;
            cache.trimToSize(-1);
            imageLoader = null;
        }

        instance = null;
    }

    /** Uses the app's internal cache dir for the image disk cache */
    private File getDiskCacheDir(Context context) {
        // Null when the app cache directory is unavailable, which aborts initImageLoader.
        File cacheDir = context.getCacheDir();
        if (cacheDir == null)
            return null;
        cacheDir = new File(cacheDir.getAbsolutePath() + "/cm_image_cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public synchronized DiskBasedCache getDiskBasedCache() {
        return (DiskBasedCache) requestQueue.getCache();
    }

    /**
     * return true if url is cached
     */
    public synchronized boolean isCached(String url) {
        if (TextUtils.isEmpty(url) || getDiskBasedCache() == null) {
            return false;
        }
        // getFileForKey maps the URL to a file name inside the cache directory, so this only
        // checks that a response for the URL is on disk.
        return getDiskBasedCache().getFileForKey(url).exists();
    }

    /**
     * return cached file path or ""
     */
    public synchronized String getCachedPath(String url) {
        if (TextUtils.isEmpty(url) || getDiskBasedCache() == null) {
            return "";
        }
        File cachedFile = getDiskBasedCache().getFileForKey(url);
        if (cachedFile == null || !cachedFile.exists()) {
            return "";
        } else {
            return cachedFile.getAbsolutePath();
        }
    }

    /**
     * Throws until initImageLoader has completed, including after its early return.
     */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }

    /**
     * 预加载图片
     */
    public synchronized void preload(String url) {
        // Fetches the image into the memory and disk caches using a listener whose callbacks do
        // nothing.
        requestImage(url, emptyListener);
    }

    public synchronized void requestImage(final String url, final ImageLoader.ImageListener listener) {
        if (url != null) {

            // Volley's ImageLoader.get throws when called off the main thread, so calls from other
            // threads are posted to the main looper.
            if (isMainThread()) {
                getImageLoader().get(url, listener);
            } else {

                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the main thread and fetches the loader at that moment, so
                        // it uses whichever pipeline exists then.
                        getImageLoader().get(url, listener);
                    }
                });
            }
        }
    }

    /**
     * 显示图片
     */
    public synchronized void displayImage(final ImageView imageView, String url) {

        // ImageLoader.get is called directly here, so this must run on the main thread; errors
        // leave the view unchanged.
        if (url == null || imageView == null)
            return;

        getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // On a memory cache miss, the first callback arrives immediately with a null
                // bitmap, and a second comes once the bitmap is loaded.
                if (response != null && response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }
        });
    }

    private boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Follows Volley ImageLoader's memory cache key format; for example, img.png with 0 and 0
     * gives #W0#H0#S, then the ScaleType ordinal, then img.png.
     */
    private static String buildCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight)
                .append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }


    /**
     * A memory cache that can refuse one store: a key added by markSkipped is removed on the next
     * putBitmap for that key, and that bitmap is not cached.
     */
    class KeyTrackingCache extends BitmapLruCache {
        HashSet<String> skipKeys = new HashSet<String>();

        public KeyTrackingCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Builds the key that the two-argument ImageLoader.get uses (0, 0, CENTER_INSIDE), so the
         * mark matches that request's putBitmap.
         */
        void markSkipped(String url) {
            skipKeys.add(buildCacheKey(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE));
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            if (skipKeys.remove(url) == false) {
                super.putBitmap(url, bitmap);
            }
        }
    }


    private ImageLoader.ImageListener emptyListener = new ImageLoader.ImageListener() {

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };


}
