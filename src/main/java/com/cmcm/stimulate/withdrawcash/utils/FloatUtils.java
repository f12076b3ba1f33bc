/*
 * Formats a possibly null Float with DecimalFormat, either with two decimals or as a whole number,
 * and treats null as zero.
 */
package com.cmcm.stimulate.withdrawcash.utils;

import java.text.DecimalFormat;

public class FloatUtils {
    public FloatUtils() {
    }

    public static String formatFloat(Float num) {
        if (num == null) {
            num = 0.0F;
        }

        String format = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        String content = decimalFormat.format(num);
        return content;
    }

    /**
     * The pattern 0 rounds half-even, so 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatInt(Float num) {
        if (num == null) {
            num = 0.0F;
        }

        String format = "0";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        String content = decimalFormat.format(num);
        return content;
    }
}
