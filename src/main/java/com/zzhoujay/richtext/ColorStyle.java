/*
 * Holds a named color setting that starts enabled with a fixed default color; the color and
 * enabled flag can change later, while the name is fixed at construction.
 */
package com.zzhoujay.richtext;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorStyle {

    /**
     * Parsed once when the class loads, then given to every new instance.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#4078C0");

    @ColorInt
    private int color;
    private boolean enabled;
    private final String name;

    public ColorStyle(String name) {
        this.name = name;
        this.color = DEFAULT_COLOR;
        this.enabled = true;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }
}
