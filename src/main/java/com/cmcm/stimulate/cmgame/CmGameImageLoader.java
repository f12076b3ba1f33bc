package com.cmcm.stimulate.cmgame;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.d.b.i;
import com.bumptech.glide.g.g;
import com.cmcm.cmgame.IImageLoader;

public class CmGameImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
        // 通过 Glide 加载图片，默认图使用 defaultResId
        com.bumptech.glide.d_2.for__2(context).if__6(url).do__11(
                g.do__6(defaultResId)
                        .case_(defaultResId)
                        .if__7(i.for_))
                .do__22(imageView);
    }
}
