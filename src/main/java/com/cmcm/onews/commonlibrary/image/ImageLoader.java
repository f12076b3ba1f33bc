package com.cmcm.onews.commonlibrary.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * The news and video cards' image loading, through Glide. An empty url leaves the view as it is.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads the image scaled to width x height (three-image cards share one size). */
    public static void loadResized(Context context, String url, ImageView imageView, int width, int height) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).override(width, height).into(imageView);
    }

    /** Hands the decoded image to target (the article page puts it into the WebView). */
    public static <T> void loadTarget(Context context, String url, Target<T> target) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Target<Object> t = (Target<Object>) (Target<?>) target;
        Glide.with(context).asBitmap().load(url).into((Target) t);
    }
}
