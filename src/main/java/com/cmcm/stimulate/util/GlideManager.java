package com.cmcm.stimulate.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image URL into an ImageView with Glide.
 */
public class GlideManager {

    public static void displayImage(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null || !ActivityUtils.isActivityActive(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null || !ActivityUtils.isActivityActive(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
