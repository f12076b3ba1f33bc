/*
 * Small text helpers that join values with a separator, give a path exactly one trailing slash,
 * pull an integer out of padded text, format milliseconds as a clock string and read the default
 * locale's language.
 */
package com.cm.gags.common;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;

public class StringUtils {

    public static final String TAG = "StringUtils";

    /**
     * A null iterable gives an empty string, and null elements come out as "null" through
     * String.valueOf.
     */
    public static String join(Iterable<? extends Object> iterable, CharSequence separator) {
        StringBuilder sb = new StringBuilder();
        if (iterable != null) {
            Iterator<? extends Object> iterator = iterable.iterator();
            if (iterator.hasNext()) {
                sb.append(String.valueOf(iterator.next()));
                while (iterator.hasNext()) {
                    sb.append(separator)
                            .append(String.valueOf(iterator.next()));
                }
            }
        }
        return sb.toString();
    }

    public static String normalizePath(String path) {
        // Adds a slash and then drops one if the result ends in two, so "a" and "a/" both become
        // "a/", and null gives "/".
        String string = path == null ? "/" : path.trim() + "/";
        return string.length() >= 2 && string.charAt(string.length() - 2) == '/' ? string.substring(0,
                string.length() - 1) : string;
    }

    /**
     * Strips non-digit characters from the ends only, so "w12px" gives 12, "1a2" still fails, and
     * "-5" loses its sign and gives 5.
     */
    public static int parseDigits(String charSequence) throws NumberFormatException {
        int start = 0, end = charSequence.length();
        while (start < charSequence.length()
                && !Character.isDigit(charSequence.charAt(start)))
            ++start;
        while (end > 0 && !Character.isDigit(charSequence.charAt(end - 1)))
            --end;
        if (end <= start) throw new NumberFormatException();
        try {
            return Integer.parseInt(charSequence.substring(start, end));
        } catch (NumberFormatException e) {
            throw new NumberFormatException();
        }

    }

    public static String formatDuration(long millisecond) {
        // 3725000 ms gives sec 3725, s=1, f=2, t=5 and "01:02:05"; under an hour gives 65000 →
        // "01:05".
        int sec = (int) (millisecond / 1000);
        final int t = sec % 60;
        final int f = (sec / 60) % 60;
        final int s = sec / 3600;
        return s > 0 ? String.format("%02d:%02d:%02d", s, f, t) : String.format("%02d:%02d", f, t);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    private static boolean hasWholeSecond(long time) {
        return (time / 1000) > 0;
    }

    /**
     * 获取系统语言的二位字母简称
     *
     * @return
     */
    public static final String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }



}
