package com.cmcm.ad.ui.util;

import android.widget.ImageView;

public class ImageUtils {

    public static void loadImage(String url, ImageView iv) {
    }
}
