/*
 * Volley image cache on an LRU map keyed by URL, where each entry is weighed in bytes, so maxSize
 * acts as a byte budget.
 */
package com.cmcm.ad.utils.bitmapcache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    /**
     * Bytes per row times height. For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, which
     * gives 40000.
     */
    protected int sizeOfBitmap(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    protected BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
