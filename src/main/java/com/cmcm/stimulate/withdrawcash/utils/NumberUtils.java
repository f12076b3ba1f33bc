/*
 * Turns numbers into display text in three ways: it adds thousands commas, scales coin counts down
 * by one million with trailing zeros trimmed, and divides one count by another at a fixed number
 * of decimals. It also wraps a character sequence as a Number that is parsed when a value is asked
 * for.
 */
package com.cmcm.stimulate.withdrawcash.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberUtils {
    public NumberUtils() {
    }

    public static final String formatNumber2US(long number) {
        return formatNumber2US(String.valueOf(number));
    }

    /**
     * The lookbehind needs a digit before each comma, so the result never starts with a comma:
     * "1234567" gives "1,234,567", "123" stays "123" and "-1234" gives "-1,234".
     */
    public static final String formatNumber2US(String number) {
        // Inserts a comma before every group of three trailing digits
        String ret = number.replaceAll("(?<=\\d)(?=(?:\\d\\d\\d)+$)", ",");
        return ret;
    }

    public static final Number formatCharSequence2Number(final CharSequence number) {
        Number num = null;

        try {
            // Nothing is parsed here. Each value method parses the text when it is called, so a
            // NumberFormatException comes from that later call.
            num = new Number() {
                public int intValue() {
                    return Integer.parseInt(number.toString());
                }

                public long longValue() {
                    return Long.parseLong(number.toString());
                }

                public float floatValue() {
                    return Float.parseFloat(number.toString());
                }

                public double doubleValue() {
                    return Double.parseDouble(number.toString());
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return num;
    }

    public static String formatCoinsToUsb(float coins) {
        return formatCoinsToUsb(coins, true);
    }

    public static String formatCoinsToUsb(float coins, boolean usb) {
        String value = String.format(Locale.US, usb ? "$%.4f" : "%.4f", new Object[]{1.0F * coins / 1000000.0F});
        // 48 is the character '0'. A trailing zero drops one decimal, at most twice. So 1500 coins
        // gives "$0.0015", but 1200000 coins goes from 1.2000 to 1.200 and ends as "$1.20".
        if (value.charAt(value.length() - 1) == 48) {
            value = String.format(Locale.US, usb ? "$%.3f" : "%.3f", new Object[]{1.0F * coins / 1000000.0F});
            if (value.charAt(value.length() - 1) == 48) {
                value = String.format(Locale.US, usb ? "$%.2f" : "%.2f", new Object[]{1.0F * coins / 1000000.0F});
            }
        }

        return value;
    }

    /**
     * Returns null when all is not positive or when self/all is under 0.01. For example, self 150
     * with all 100 gives "1.50", or "1.50元" when yuan is true.
     */
    public static String formatCoinsToYuan(int self, boolean yuan, int all) {
        String result = null;
        if (all > 0) {
            double yushu = (double)self / (double)all;
            if (yushu >= 0.01D) {
                DecimalFormat df = new DecimalFormat("0.00");
                result = df.format(yushu);
                if (yuan) {
                    result = result.concat("元");
                }
            }
        }

        return result;
    }

    /**
     * Works like formatCoinsToYuan but without a unit, at three decimals and with a 0.001 cutoff;
     * self 5 with all 1000 gives "0.005".
     */
    public static String formatCoinsToYuan3Decimal(int self, int all) {
        String result = null;
        if (all > 0) {
            double yushu = (double)self / (double)all;
            if (yushu >= 0.001D) {
                DecimalFormat df = new DecimalFormat("0.000");
                result = df.format(yushu);
            }
        }

        return result;
    }
}
