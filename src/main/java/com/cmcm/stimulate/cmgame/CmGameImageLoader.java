/*
 * Supplies the game SDK with an image loader that loads a URL into an ImageView through Glide. The
 * given resource is shown while loading and when loading fails, and results are cached on disk.
 */
package com.cmcm.stimulate.cmgame;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.cmgame.IImageLoader;

public class CmGameImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
        // 通过 Glide 加载图片，默认图使用 defaultResId
        com.bumptech.glide.Glide.with(context).load(url).apply(
                RequestOptions.placeholderOf(defaultResId)
                        .error(defaultResId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
