package com.us.api;

import android.graphics.Bitmap;

/**
 * 图片加载监听
 */
public interface ImageLoadListener {
    /**
     * 图片加载成功
     * @param bitmap 返回的Bitmap
     */
    void onImageLoaded(Bitmap bitmap);

    /**
     * 图片加载失败
     * @param imageUrl 图片的链接
     */
    void onImageFailed(String imageUrl);
}
