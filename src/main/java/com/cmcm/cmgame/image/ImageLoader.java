/*
 * Forwards image loading to the loader returned by AppGlobals.getUserInfo(), with an optional
 * placeholder resource; load passes 0 when none is given and does not check for a missing loader.
 */
package com.cmcm.cmgame.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.util.AppGlobals;

public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholderImage) {
        AppGlobals.getUserInfo().loadImage(context, url, imageView, placeholderImage);
    }

    /**
     * 分类列表的游戏图标：没有宿主图片加载器时只显示默认图
     */
    public static void loadImage2(Context context, String url, ImageView imageView, int placeholderImage) {
        if (AppGlobals.getUserInfo() == null) {
            // Without a loader, the placeholder resource is set directly and no URL is loaded.
            imageView.setImageResource(placeholderImage);
            return;
        }
        load(context, url, imageView, placeholderImage);
    }

}
