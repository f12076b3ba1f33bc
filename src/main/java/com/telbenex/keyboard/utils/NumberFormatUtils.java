/*
 * Turns numbers into display text: comma-grouped integers, dollar amounts from micro units with
 * trailing zeros trimmed, and two- or three-place ratios, plus a Number wrapper that parses text
 * on demand. Every method is static and independent, and none keeps state.
 */
package com.telbenex.keyboard.utils;

import android.text.TextUtils;

import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Util to format number to text.
 */

public class NumberFormatUtils {
    public static final String formatThousands(long it) {
        return addThousandsSeparator(String.valueOf(it));
    }

    /**
     * A comma goes before each digit followed by a whole number of three-digit groups up to the
     * end: 1234567 becomes 1,234,567. The lookbehind needs a digit before the comma, so -1234
     * becomes -1,234 and 123 is unchanged.
     */
    public static final String addThousandsSeparator(String number) {
        return number.replaceAll("(?<=\\d)(?=(?:\\d\\d\\d)+$)", ",");
    }

    /**
     * The returned Number holds only the text; each xValue call parses it anew, so text that is
     * not a number throws NumberFormatException at that call, not here. When
     * AppContext.lowRamOverride is set the text first goes through a non-empty check.
     */
    public static final Number toNumber(final CharSequence text) {
        if (AppContext.lowRamOverride) {
            ResponseBodyUtils.checkState(!TextUtils.isEmpty(text));
        }
        Number number;
        try {
            number = new Number() {
                @Override
                public int intValue() {
                    return Integer.parseInt(text.toString());
                }

                @Override
                public long longValue() {
                    return Long.parseLong(text.toString());
                }

                @Override
                public float floatValue() {
                    return Float.parseFloat(text.toString());
                }

                @Override
                public double doubleValue() {
                    return Double.parseDouble(text.toString());
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
            number = null;
        }

        return number;
    }

    /**
     * 格式化钱的字符串，带$前缀
     * @param micro 微元
     */
    public static String formatDollars(final float micro) {
        return formatDollarsWithSymbol(micro, true);
    }

    /**
     * 格式化钱的字符串，最多保留4位小数，末位为0时依次减少到3位、2位
     * @param micro 多少微分，传进来一块钱，micro就是1000000
     * @param hasSuffix true为带$前缀，false为不带
     * @return 格式化后的金额
     */
    public static String formatDollarsWithSymbol(final float micro, boolean hasSuffix) {
        // Micro units are divided by 1,000,000 and shown with four decimals; a trailing 0 steps
        // down to three, then two places: 1500000 gives $1.5000, then $1.500, then $1.50, while
        // 1234500 stays $1.2345. A true hasSuffix puts the $ in front.
        String text = String.format(Locale.US, hasSuffix ? "$%.4f" : "%.4f", (float) micro * 1.0F / (1000 * 1000));
        if (text.charAt(text.length() - 1) == '0') {
            text = String.format(Locale.US, hasSuffix ? "$%.3f" : "%.3f", (float) micro * 1.0F / (1000 * 1000));

            if (text.charAt(text.length() - 1) == '0') {
                text = String.format(Locale.US, hasSuffix ? "$%.2f" : "%.2f", (float) micro * 1.0F / (1000 * 1000));
            }
        }
        return text;
    }

    /**
     * 计算比例格式化展示文本（保留2位小数）
     *
     * @param coinToCash 被除数
     * @param hasSuffix  true为带"元"单位，false为不带单位
     * @param inYuan     除数
     * @return 比例，小于0.01时为"0.01元"，以".00元"结尾时去掉".00"；除数不大于0时为null
     */
    public static String formatYuanRatio(int coinToCash, boolean hasSuffix, int inYuan) {
        // 300 coins at 100 per yuan give 3.00元, which the check below turns into 3元. Ratios under
        // 0.01 give 0.01元 even when hasSuffix is false; without the suffix .00 stays, e.g. 3.00.
        String ratio = null;
        if (inYuan > 0) {
            double coinByYuan = (double) coinToCash / inYuan;
            if (coinByYuan >= 0.01) {
                DecimalFormat df = new DecimalFormat("0.00");
                ratio = df.format(coinByYuan);
                if (hasSuffix) {
                    ratio += "元";
                }
            } else {
                ratio = "0.01元";
            }
        }

        // Only a result ending in .00元 is trimmed, so 2.50元 is kept as it is.
        if (!TextUtils.isEmpty(ratio) && ratio.endsWith(".00元")) {
            ratio = ratio.replace(".00", "");
        }
        return ratio;
    }

    /**
     * 计算比例格式化展示文本（比例保留3位小数，不足补0）
     *
     * @param numerator   比例计算分子
     * @param denominator 比例计算分母
     * @return 比例，小于0.001或分母不大于0时为null
     */
    public static String formatRatio(int numerator, int denominator) {
        String ratio = null;
        if (denominator > 0) {
            // 1 over 3 gives 0.333; 1 over 2000 is 0.0005, below 0.001, so null comes back.
            double ratioByDenominator = (double) numerator / denominator;
            if (ratioByDenominator >= 0.001) {
                DecimalFormat df = new DecimalFormat("0.000");
                ratio = df.format(ratioByDenominator);
            }
        }

        return ratio;
    }
}
