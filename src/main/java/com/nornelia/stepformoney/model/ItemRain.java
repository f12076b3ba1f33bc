/*
 * Holds one item's bitmap, position, offsets and scale as directly mutable public fields.
 */
package com.nornelia.stepformoney.model;

import android.graphics.Bitmap;

public class ItemRain {
    public int x;
    public int y;
    public float scale;
    public int offsetX;
    public int offsetY;
    public Bitmap bitmap;
}
