/*
 * Samples the middle half of a bitmap in each direction to tell whether the map rendered only
 * black, and records the result in static flags that all instances share. The per-instance counter
 * lets a caller retry until increment has been called threshold times, and isBlackScreen sets
 * checkDone whatever its outcome.
 */
package com.amap.api.mapcore.util;

import android.graphics.Bitmap;

/**
 * 黑屏检测器
 * Black screen detector
 */
public class BlackScreenDetector {
    private static boolean checkDone = false;
    private static boolean blackScreenDetected = false;
    /**
     * Compared with threshold (20) by reachedThreshold; nothing here resets it.
     */
    private int count = 0;
    private int threshold = 20;

    public static boolean getCheckDone() {
        return checkDone;
    }

    public boolean isBlackScreenDetected() {
        return blackScreenDetected;
    }

    public void increment() {
        this.count++;
    }

    public boolean reachedThreshold() {
        return this.count >= this.threshold;
    }

    /**
     * Returns true if the central region of the bitmap contains a pixel that is not black,
     * false if it is all black, the bitmap is null or the check fails.
     */
    public boolean isBlackScreen(Bitmap screen) {
        if (screen != null) {
            try {
                int width = screen.getWidth();
                int height = screen.getHeight();
                int color = -1;
                // The bounds cover the central half, so for a width of 100, i runs from 25 to 74.
                // A zero-size bitmap skips both loops and is flagged black.
                for (int i = (int) (width / 4.0f); i < (width * 3) / 4.0f; i++) {
                    for (int j = (int) (height / 4.0f); j < (height * 3) / 4.0f; j++) {
                        int pixel = screen.getPixel(i, j);
                        if (color == -1) {
                            color = pixel;
                        }
                        // -16777216 is opaque black (0xFF000000) as an ARGB int, so the first
                        // sampled pixel that is not opaque black returns true.
                        if (pixel != color || pixel != -16777216) {
                            return true;
                        }
                    }
                }
                blackScreenDetected = true;
                return false;
            } catch (Throwable th) {
                ErrorReporter.report(th, "AMapdelegate", "checkBlackScreen");
                return false;
            } finally {
                checkDone = true;
            }
        } else {
            checkDone = true;
            return false;
        }
    }
}
