/*
 * Builds a Volley ImageLoader backed by a per-instance bitmap LRU cache and one request queue
 * shared by every helper. The queue is created lazily under the class lock from the application
 * context.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cmcm.cn.loginsdk.cache.BitmapLruCache;

public class ImageLoadHelper {

    /**
     * One eighth of the maximum heap size, e.g. a 64 MB heap gives 8 MB.
     */
    private static final int MAX_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
    private static RequestQueue sRequestQueue;
    private ImageLoader mImageLoader;
    private BitmapLruCache bitmapCache;

    public ImageLoadHelper(Context context) {
        // With a null context nothing is built and getImageLoader returns null.
        if (context != null) {
            if (bitmapCache == null) {
                bitmapCache = new BitmapLruCache(MAX_SIZE);
            }

            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(getRequestQueue(context), bitmapCache);
            }
        }
    }

    /**
     * Being synchronized, concurrent first calls still create only one queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
