package com.cmcm.ad.ui.bitmapcache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.k;

/**
 * sizeOf counts bytes, so maxSize is a byte budget and not an entry count.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements k.b_2 {

  @Override
  protected int sizeOf(String key, Bitmap value) {
    return sizeOfBitmap(key, value);
  }

  public BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  protected int sizeOfBitmap(String key, Bitmap bitmap) {
    // For example, 100 rows of 400 bytes each count as 40000.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }

  @Override
  public Bitmap do__2(String url) {
    return get(url);
  }

  @Override
  public void do__3(String url, Bitmap bitmap) {
    put(url, bitmap);
  }
}
