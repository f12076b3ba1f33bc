/*
 * Loads a bold condensed typeface from the app assets on first use and returns the same cached
 * Typeface to every later caller.
 */
package com.cmcm.ximalaya.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 *
 * 加载ttf文件中的字体
 *
 */

public class FontLoader {
    private static Typeface boldTypeface = null;

    /**
     *
     * @return 加粗的字体
     */
    public static Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-BoldCondensed-webfont.woff.ttf");
        }
        return boldTypeface;
    }

}
