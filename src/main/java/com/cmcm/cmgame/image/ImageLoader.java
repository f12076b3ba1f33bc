package com.cmcm.cmgame.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.util.AppGlobals;

public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        // Passes 0 as the placeholder image when the caller gives none.
        load(context, url, imageView, 0);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholderImage) {
        // Loading is delegated to the object from AppGlobals.getUserInfo().
        AppGlobals.getUserInfo().loadImage(context, url, imageView, placeholderImage);
    }

}
