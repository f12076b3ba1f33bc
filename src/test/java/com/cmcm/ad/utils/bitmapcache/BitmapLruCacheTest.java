package com.cmcm.ad.utils.bitmapcache;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BitmapLruCacheTest {

    /** A cache made with a byte budget keeps a bitmap put into it. */
    @Test
    public void keepsPutBitmap() {
        BitmapLruCache cache = new BitmapLruCache(1024 * 1024) {
        };
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.putBitmap("http://img.example/a.png", bitmap);
        assertSame(bitmap, cache.getBitmap("http://img.example/a.png"));
    }
}
