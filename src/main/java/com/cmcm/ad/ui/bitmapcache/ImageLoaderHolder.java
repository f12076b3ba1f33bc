/*
 * Keeps one process-wide Volley ImageLoader that loads images over HTTP into an ImageView, backed
 * by a memory bitmap cache and a disk cache. The first getInstance call builds everything: the
 * constructor sizes the memory cache, then initImageLoader picks a disk folder through
 * CacheFileHelper, builds the network stack and starts the request queue. setAppContext should be
 * called before that first call, since the constructor reads the static context. If no disk folder
 * can be found, the loader stays null, and getImageLoader (and so loadImage) throws
 * IllegalStateException.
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
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Cache;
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

import com.cmcm.ad.AdSdkImpl;

import java.io.File;
import java.util.HashSet;

public class ImageLoaderHolder {
    private static ImageLoaderHolder instance = null;
    private static Context appContext;
    /**
     * Upper bound in bytes for the memory bitmap cache, 3 MB by default; initMemoryCache lowers it
     * to one eighth of the memory class when that is smaller.
     */
    private static int maxCacheSize = 1024 * 1024 * 3;
    private ImageLoader imageLoader;
    private Cache diskCache;
    private RequestQueue requestQueue;
    private ImageLoader.ImageListener noopListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

        }
    } ;

    private ImageLoaderHolder() {
        initMemoryCache(appContext);
    }

    /**
     * Lazily creates the single instance under the class lock; the first caller pays for all cache
     * and queue setup.
     */
    public static ImageLoaderHolder getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    instance = new ImageLoaderHolder();
                }
            }
        }
        return instance;
    }

    public static void setAppContext(Context mAppContext) {
        ImageLoaderHolder.appContext = mAppContext;
    }

    private synchronized void initImageLoader(Context context, ImageLoader.ImageCache imageCache) {
        // CacheFileHelper is set up here only if the host has not already done so, naming the
        // fallback external folder <package>_volley.
        if (!CacheFileHelper.initialized) {
            CacheFileHelper.init(context, context.getPackageName() + "_volley");
        }

        String iconCacheDir = CacheFileHelper.getIconCacheDir();
        File cacheDir = null;
        // The external icon cache folder is preferred; when it cannot be made, the internal cache
        // folder cm_image_cache is used instead.
        if (!TextUtils.isEmpty(iconCacheDir)) {
            cacheDir = new File(iconCacheDir);
        } else {
            cacheDir = getDiskCacheDir(context);
        }

        if (cacheDir == null) {
            return;
        }

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The user agent becomes package/versionCode, for example com.example/42, and is used
            // only by the HttpClientStack chosen for API levels below 9.
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        BasicNetwork network = new BasicNetwork(stack) {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                // This one-byte placeholder is replaced by the response from super, or an error is
                // thrown instead.
                byte[] b = new byte[1];
                NetworkResponse response = new NetworkResponse(b);
                // Any non-Volley exception from the network layer is rethrown as a VolleyError so
                // the queue reports it through its error path; a null response is passed back
                // unchanged.
                try {
                    response = super.performRequest(request);
                    if (response == null) {
                        return response;
                    }
                    Uri.parse(request.getUrl());
                } catch (VolleyError error) {
                    // 请求失败时将错误继续抛出
                    throw error;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new VolleyError(ex);
                }
                return response;
            }
        };

        // An existing disk cache is reused, and a new one is capped at 100 MB. The queue is
        // started before the ImageLoader is built on it, so requests can be delivered.
        diskCache = this.diskCache != null ? diskCache : new DiskBasedCache(cacheDir, 100 * 1024 * 1024);
        requestQueue = new RequestQueue(diskCache, network);
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    private synchronized void initMemoryCache(Context context) {
        if (context == null) {
            context = AdSdkImpl.getInstance().getAppContext();
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // The memory class is in megabytes, and one eighth of it is taken in bytes. A 16 MB class
        // gives 2 MB, which replaces the 3 MB default; a 64 MB class gives 8 MB, so the 3 MB limit
        // is kept.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        maxCacheSize = (maxCacheSize == 0 || maxCacheSize > cacheSize) ? cacheSize : maxCacheSize;
        initImageLoader(context, new FilteredBitmapCache(maxCacheSize));
    }

    /**
     * Memory cache that drops one put per URL listed in skipKeys: removing the URL both skips that
     * bitmap and lets the next put for the same URL be cached.
     */
    class FilteredBitmapCache extends BitmapLruCache {
        HashSet<String> skipKeys = new HashSet<>();

        public FilteredBitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            if (!skipKeys.remove(url)) {
                super.putBitmap(url, bitmap);
            }
        }
    }

    private File getDiskCacheDir(Context context) {
        File baseFile = null;
        baseFile = context.getCacheDir();
        if (baseFile == null) {
            return null;
        }
        File cacheDir = null;
        cacheDir = new File(baseFile.getAbsolutePath() + "/cm_image_cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null)
            throw new IllegalStateException("ImageLoader not initialized");
        return imageLoader;
    }

    public synchronized void loadImage(final ImageView imageView, String url) {
        // A null view or URL is ignored, and load errors leave the view unchanged.
        if (url == null || imageView == null) return;
        getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call this first with a null bitmap while the request is still
                // pending, so only a real bitmap is set on the view.
                if (response == null || response.getBitmap() == null)
                    return;
                imageView.setImageBitmap(response.getBitmap());
            }
        });
    }
}
