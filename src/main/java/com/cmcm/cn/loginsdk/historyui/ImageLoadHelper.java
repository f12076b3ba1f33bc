package com.cmcm.cn.loginsdk.historyui;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cmcm.cn.loginsdk.cache.BitmapLruCache;

public class ImageLoadHelper {

    /**
     * One eighth of the heap size when the class loads, e.g. a 64 MB heap gives 8 MB.
     */
    private static final int MAX_SIZE = (int) (Runtime.getRuntime().totalMemory() / 8);
    private ImageLoader mImageLoader;
    private BitmapLruCache bitmapCache;

    /**
     * With a null context nothing is built, and getImageLoader returns null.
     */
    public ImageLoadHelper(Context context) {
        if (context != null) {
            if (bitmapCache == null) {
                bitmapCache = new BitmapLruCache(MAX_SIZE);
            }

            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(Volley.newRequestQueue(context), bitmapCache);
            }
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
