package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/**
 * 宿主提供的图片加载
 */
public interface IImageLoader {
    void loadImage(Context context, String url, ImageView imageView, int defaultRes);
}
