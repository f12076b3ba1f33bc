// Stand-in for the Baidu Mobads SDK's bitmap-utility interface.
package com.baidu.mobads.interfaces.utils;

import android.graphics.Bitmap;

public interface IXAdBitmapUtils {
    String bitmap2tring(Bitmap bitmap);

    Bitmap string2bitmap(String bitmapString);
}
