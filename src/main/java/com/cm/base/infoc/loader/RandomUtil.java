/*
 * Returns random ints from a shared Random that is seeded with the clock on first use.
 */
package com.cm.base.infoc.loader;

import java.util.Random;

public class RandomUtil {
    static Random sharedRandom = null;
    
    private static Random random = new Random(System.currentTimeMillis());

    private static String cachedText = null;
    
    public static int nextInt(int key) {
        if (sharedRandom == null) {
            sharedRandom = new Random(System.currentTimeMillis());
        }
        return sharedRandom.nextInt(key);
    }
    
    public static int nextIntInRange(int minValue, int maxValue) {
        if (sharedRandom == null) {
            sharedRandom = new Random(System.currentTimeMillis());
        }
        // maxValue - minValue must be positive. The result lies in [minValue, maxValue).
        return sharedRandom.nextInt(maxValue - minValue) + minValue;
    }

}
