package com.telbenex.keyboard;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorHelper {

    /** color with its alpha set to alpha (0..1). */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
