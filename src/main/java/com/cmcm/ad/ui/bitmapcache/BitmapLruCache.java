/*
 * A byte-bounded LRU memory cache that Volley's ImageLoader reads and fills through getBitmap and
 * putBitmap, evicting the least recently used bitmaps once their summed size passes maxSize.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

  @Override
  protected int sizeOf(String key, Bitmap value) {
    return sizeOfBitmap(key, value);
  }

  public BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  /**
   * The size is in bytes, so maxSize is too; for example, a 100x100 ARGB_8888 bitmap has 400 row
   * bytes and counts as 40,000.
   */
  protected int sizeOfBitmap(String key, Bitmap bitmap) {
    return bitmap.getRowBytes() * bitmap.getHeight();
  }

  @Override
  public Bitmap getBitmap(String url) {
    return get(url);
  }

  @Override
  public void putBitmap(String url, Bitmap bitmap) {
    put(url, bitmap);
  }
}
