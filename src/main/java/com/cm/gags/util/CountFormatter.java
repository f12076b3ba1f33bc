/*
 * Formats a count for display, switching to units of 万 (ten thousand) from 10000 upward and
 * printing whole numbers without digit grouping.
 */
package com.cm.gags.util;

import java.text.NumberFormat;

/**
 * 格式化计数
 */
public class CountFormatter {

    private static final NumberFormat integerFormat = NumberFormat.getInstance();
    private static final NumberFormat decimalFormat = NumberFormat.getInstance();
    static {
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setGroupingUsed(false);
        decimalFormat.setMaximumFractionDigits(1);
    }

    public static String formatCount(int count) {
        double dCount = (double) count;
        String suffix = "";
        if(dCount >= 10000d) {
            dCount /= 10000d;
            suffix = "万";
        }

        // integerFormat keeps no fraction digits, so 12345 becomes 1.2345 and prints as 1万.
        return integerFormat.format(dCount) + suffix;
    }
}
