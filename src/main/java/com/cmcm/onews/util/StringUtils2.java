/*
 * String and path helpers that mostly fail softly, returning null, "" or a caller default instead
 * of throwing. The HTML helpers format a template with String.format and parse the result with
 * Html.fromHtml. When either step fails, they fall back to a plain string resource or the
 * unformatted original.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;

public class StringUtils2 {

    private static boolean useNativeLowerCase = true;

    public static String[] split(String input, String regex) {
        String[] array = null;
        // Returns null, not an empty array, for an empty input or separator; an invalid regex is
        // also caught and yields null.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(regex)) return null;
        try {
            array = input.split(regex);
            // String.split drops trailing empty strings, so splitting ",," on "," gives a
            // zero-length array, and the whole input is then returned as the single element.
            if (null == array || array.length <= 0) {
                array = new String[1];
                array[0] = input;
            }
        } catch (Exception e) {

        }
        return array;
    }

    public static String stripNonGraphic(String input) {
        if (TextUtils.isEmpty(input)) return "";
        char[] arr = input.toCharArray();
        StringBuilder builder = new StringBuilder();
        // Characters for which TextUtils.isGraphic is false, such as spaces and control
        // characters, are dropped.
        for (char c : arr){
            if (TextUtils.isGraphic(c)){
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static boolean  contains(String[] list , String ret){
        if (null == list || list.length <= 0) return false;
        if (TextUtils.isEmpty(ret)) return false;
        for (String s : list){
            // Matching is exact and case-sensitive, and empty entries never match.
            if (!TextUtils.isEmpty(s) && ret.equals(s)){
                return true;
            }
        }
        return false;
    }

    public static CharSequence fromHtmlFormat(Context context , String htmlFormat, int res, Object... args) {
        CharSequence source = "";
        try {
            source = Html.fromHtml(String.format(htmlFormat, args));
        } catch (Exception e) {
            // If the template does not fit the arguments, the fallback resource is formatted with
            // the same args and returned as plain text without HTML parsing; context must then be
            // non-null.
            e.printStackTrace();
            source = context.getString(res, args);
        }
        return source;
    }

    public static CharSequence fromHtml(String htmlStr) {
        CharSequence source = "";
        try {
            source = Html.fromHtml(htmlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    public static long parseSecondsToMillis(String seoncds, long dft) {
        if (seoncds != null) {
            try {
                // Parses whole seconds, e.g. "30" gives 30000, while "1.5" or non-numeric text
                // fails to parse and returns dft.
                return Long.valueOf(seoncds) * 1000;
            } catch (Exception e) {
                // fall
            }
        }
        return dft;
    }

    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        String extensionName = "";
        int last_index_dot = filePath.lastIndexOf(".");
        // A dot in the last position means no extension, so "a.tar.gz" gives "gz" while "name."
        // and "name" give "".
        if (-1 != last_index_dot && filePath.length() - 1 != last_index_dot) {
            extensionName = filePath.substring(last_index_dot + 1, filePath.length());
        }
        return extensionName;
    }

    public static String beforeLastDot(String fileName) {
        int lastDot = fileName.lastIndexOf('.');
        // Without a dot the result is "" rather than the name itself, e.g. "a.b.c" gives "a.b" but
        // "abc" gives "".
        if (lastDot != -1) {
            return fileName.substring(0, lastDot);
        } else {
            return "";
        }
    }

    /**
     *  path is like: a/b/c/d.so, return a/b/c
     */
    public static String getParentPath(String path) {
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash != -1) {
            return path.substring(0, lastSlash);
        } else {
            return "";
        }
    }

    /**
     *  path is like: a/b/c/d.so, return d.so
     */
    public static String getFileName(String path) {
        int lastSlash = path.lastIndexOf('/');
        // With no slash the result is "", not the whole path.
        if (lastSlash != -1) {
            return path.substring(lastSlash + 1);
        } else {
            return "";
        }
    }

    /**
     * 对于/a/b/c.jpg这样的路径，返回/a/b/， 没有路径返回null
     */
    public static String getDirPath(final String filePath) {
        String dirPath = null;
        if (filePath != null) {
            int separatorPos = filePath.lastIndexOf(File.separatorChar);
            // A separator at index 0, as in "/c.jpg", also gives null.
            if (-1 != separatorPos && 0 != separatorPos)
            {
                dirPath = filePath.substring(0, separatorPos + 1);
            }

        }
        return dirPath;
    }

    public static CharSequence formatHtmlOrFallback(String original , String html , Object... args) {
        String formatOr = original;
        if (TextUtils.isEmpty(html)) formatOr = original; else formatOr = html;
        if (!TextUtils.isEmpty(formatOr)) {
            try {
                // The html template is preferred whenever it is non-empty. If it fails to format,
                // the original is tried with the same args, and if that also fails the raw
                // original is kept.
                formatOr = String.format(formatOr, args);
            } catch (Exception e) {
                try {
                    formatOr = String.format(original, args);
                } catch (Exception r) {
                    formatOr = original;
                }
            }
        }
        // When no usable text remains, original itself is returned, which may be null or empty,
        // while an HTML parse failure gives "".
        CharSequence formatHtml = "";
        if (!TextUtils.isEmpty(formatOr)) {
            try {
                formatHtml = Html.fromHtml(formatOr);
            } catch (Exception e) { formatHtml = ""; }
        } else { formatHtml = original; }
        return formatHtml;
    }

    public static String toLowerCaseAscii(String text) {
        if (useNativeLowerCase) {
            return text.toLowerCase();
        } else {
            if (TextUtils.isEmpty(text)) return text;
            char[] chars = text.toCharArray();

            if (chars != null) {
                char ch = 0;
                for (int i = 0; i < chars.length; i++) {
                    ch = chars[i];
                    // Only ASCII 'A' (65) to 'Z' (90) are shifted by 32, e.g. 'C' (67) becomes 'c'
                    // (99); other characters pass through.
                    if (65 <= ch && ch <= 90) {
                        ch += 97;
                        ch -= 65;
                    }
                    chars[i] = ch;
                }

                return String.valueOf(chars);
            } else {
                return text;
            }
        }
    }

    public static String getStringSafe(Context context , int res , Object... args){
        // A null context gives "" instead of throwing.
        if (context == null) {
            return "";
        }
        return context.getString(res, args);
    }
}
