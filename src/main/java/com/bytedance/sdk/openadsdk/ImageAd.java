/*
 * Native ad that can also show a given Bitmap and toggle auto-play.
 */
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;

public interface ImageAd extends NativeAd {

    void showImage(Bitmap bitmap, int action);

    void setAutoPlay(boolean show);
}
