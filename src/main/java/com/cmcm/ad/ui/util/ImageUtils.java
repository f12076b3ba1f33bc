/*
 * Passes an image URL and a target view to the shared image loader singleton for display.
 */
package com.cmcm.ad.ui.util;

import android.widget.ImageView;

import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;

public class ImageUtils {

    public static void loadImage(String url, ImageView iv) {
        ImageLoaderManager.getInstance().displayImage(iv, url);
    }
}
