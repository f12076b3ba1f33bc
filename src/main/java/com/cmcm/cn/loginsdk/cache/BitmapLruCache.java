/*
 * Volley image cache that keeps decoded bitmaps in an android.util.LruCache keyed by request URL.
 * Each entry is weighed as row bytes times height, so the constructor's size is a byte budget, and
 * the least recently used bitmaps are evicted once the total exceeds it.
 */
package com.cmcm.cn.loginsdk.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapLruCache(int size) {
        cache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String url, Bitmap bitmap) {
                // Bytes held by the pixel data; for example, a 100×50 ARGB_8888 bitmap is 400 × 50
                // = 20000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

}
