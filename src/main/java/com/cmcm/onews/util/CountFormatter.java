/*
 * Shortens an int count for display, dividing counts of 10000 or more by 10000 and adding 万, using
 * a default-locale format set up in the static block.
 */
package com.cmcm.onews.util;

import java.text.NumberFormat;

public class CountFormatter {
    private static final NumberFormat integerFormat = NumberFormat.getInstance();
    private static final NumberFormat decimalFormat = NumberFormat.getInstance();

    static {
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setGroupingUsed(false);

        decimalFormat.setMaximumFractionDigits(1);
    }

    /**
     * Formats counts
     */
    public static String formatCount(final int count) {
        double displayCount = (double) count;
        String suffix = "";

        if (count >= 10000) {
            suffix = "万";
            displayCount = ((double) count) / 10000.0;
        }

        // Zero fraction digits round the scaled value, so 12345 becomes 1.2345 and prints "1万";
        // grouping is off, so 9999 prints "9999".
        return integerFormat.format(displayCount) + suffix;
    }

}
