/*
 * Static helpers for splitting and filtering strings, parsing HTML and numbers, cutting file
 * paths, changing case and copying or reading streams. The only shared state is the
 * platformLowerCase flag, which toLowerCaseSafe reads and disablePlatformLowerCase turns off for
 * the whole process. Most methods turn empty input or a caught exception into a fallback value
 * (null, "", a default number or a default format) instead of throwing. getParentName,
 * getParentPath and getFileName use their argument directly, so null there ends in a
 * NullPointerException, and the stream helpers pass IOException on. readToString is built on
 * copyChars.
 */
package com.cmcm.ad.data.vast;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StringUtils {
    /**
     * Starts true, so toLowerCaseSafe uses String.toLowerCase(); disablePlatformLowerCase is the
     * only code that changes it, and nothing here sets it back to true.
     */
    private static boolean platformLowerCase = true;

    /**
     * mark is a regular expression because String.split is used, so marks such as "." or "|" must
     * be escaped by the caller; an empty argument or an invalid pattern gives null.
     */
    public static String[] splitString(String sourcedata, String mark) {
        String[] tempdata = null;
        if (!TextUtils.isEmpty(sourcedata) && !TextUtils.isEmpty(mark)) {
            try {
                tempdata = sourcedata.split(mark);
                // split drops trailing empty strings, so input made only of marks, e.g. ",," split
                // on ",", yields a zero-length array; the whole source is then returned as the
                // single element.
                if (tempdata.length <= 0) {
                    tempdata = new String[]{sourcedata};
                }
            } catch (Exception e) {
                return null;
            }
        }

        return tempdata;
    }

    /**
     * Keeps only characters TextUtils.isGraphic accepts; spaces, line breaks and control
     * characters are dropped, e.g. "a b\n" becomes "ab", and null or empty input gives "".
     */
    public static String stripNonGraphic(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        } else {
            char[] chars = src.toCharArray();
            StringBuilder sb = new StringBuilder();
            char[] array = chars;
            int length = chars.length;

            for (int index = 0; index < length; ++index) {
                char chx = array[index];
                if (TextUtils.isGraphic(chx)) {
                    sb.append(chx);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Exact, case-sensitive match; null or empty entries are skipped, and a null or empty array or
     * an empty token gives false.
     */
    public static boolean containsString(String[] src, String token) {
        if (src != null && src.length > 0 && !TextUtils.isEmpty(token)) {
            String[] array = src;
            int length = src.length;

            for (int index = 0; index < length; ++index) {
                String str = array[index];
                if (!TextUtils.isEmpty(str) && token.equals(str)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * If String.format or the HTML parse throws, e.g. on a format and argument mismatch, the
     * string resource defaultStringRes is formatted with the same args and returned as plain text,
     * not parsed as HTML; context is only used on that path.
     */
    public static CharSequence fromHtmlFormat(Context context, String format, int defaultStringRes, Object... args) {
        try {
            return Html.fromHtml(String.format(format, args));
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(defaultStringRes, args);
        }
    }

    public static CharSequence fromHtml(String html) {
        try {
            return Html.fromHtml(html);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Long.valueOf accepts an optional sign and decimal digits only, so "12a", "", " 12" or a
     * number outside the long range all give defaultValue.
     */
    public static long parseLong(String value, long defaultValue) {
        if (value != null) {
            long longVal = defaultValue;

            try {
                longVal = Long.valueOf(value);
            } catch (Exception e) {
                // not a number: keep the default value
            }

            return longVal;
        } else {
            return defaultValue;
        }
    }

    /**
     * Text after the last dot, e.g. "a/b.mp4" gives "mp4"; no dot or a trailing dot ("a.") gives
     * "". The dot may sit in a directory name: "dir.v2/file" gives "v2/file".
     */
    public static String getExtension(String path) {
        String result = "";
        if (TextUtils.isEmpty(path)) {
            return result;
        } else {
            int dot = path.lastIndexOf(".");
            if (-1 != dot && path.length() - 1 != dot) {
                result = path.substring(dot + 1, path.length());
            }

            return result;
        }
    }

    public static String getParentName(String fileName) {
        // 46 is the char code of '.', so only the last extension is removed: "clip.tar.gz" gives
        // "clip.tar"; a name with no dot gives "", not the name itself.
        int index = fileName.lastIndexOf(46);
        return index != -1 ? fileName.substring(0, index) : "";
    }

    public static String getParentPath(String path) {
        // 47 is the char code of '/': "a/b/c.mp4" gives "a/b"; no slash gives "", and "/x" also
        // gives "" because the slash is at index 0.
        int index = path.lastIndexOf(47);
        return index != -1 ? path.substring(0, index) : "";
    }

    public static String getFileName(String path) {
        // Text after the last '/', e.g. "a/b/c.mp4" gives "c.mp4"; with no slash the result is "",
        // and a trailing slash also gives "".
        int index = path.lastIndexOf(47);
        return index != -1 ? path.substring(index + 1) : "";
    }

    /**
     * Uses the platform separator and keeps it at the end: "/a/b/c" gives "/a/b/". Null input, a
     * path with no separator, or one whose only separator is at index 0 such as "/c" gives null.
     */
    public static String getParentDirectory(String path) {
        if (path == null) {
            return null;
        } else {
            int sep = path.lastIndexOf(File.separatorChar);
            return -1 != sep && sep != 0 ? path.substring(0, sep + 1) : null;
        }
    }

    /**
     * An empty format falls back to defaultFormat. If formatting throws, defaultFormat is
     * formatted with the same args, and if that throws too, defaultFormat is kept unformatted. An
     * HTML parse error gives "", and when no non-empty text is left, defaultFormat itself is
     * returned unparsed.
     */
    public static CharSequence formatHtml(String defaultFormat, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            format = defaultFormat;
        }

        String htmlFormat = format;
        String defaultValue;
        if (!TextUtils.isEmpty(format)) {
            try {
                htmlFormat = String.format(format, args);
            } catch (Exception e) {
                defaultValue = defaultFormat;

                try {
                    htmlFormat = String.format(defaultFormat, args);
                } catch (Exception e1) {
                    // Both formats failed, e.g. "%d" with a String argument in each, so the raw
                    // defaultFormat text is parsed below instead.
                    htmlFormat = defaultValue;
                }
            }
        }

        CharSequence charSequence;
        if (!TextUtils.isEmpty(htmlFormat)) {
            defaultValue = "";

            try {
                charSequence = Html.fromHtml(htmlFormat);
            } catch (Exception e) {
                charSequence = defaultValue;
            }
        } else {
            charSequence = defaultFormat;
        }

        return charSequence;
    }

    public static void disablePlatformLowerCase() {
        platformLowerCase = false;
    }

    /**
     * On the platform path toLowerCase follows the default locale, and a null str throws there; on
     * the manual path null or empty input is returned unchanged and only 'A' to 'Z' change.
     */
    public static String toLowerCaseSafe(String str) {
        if (platformLowerCase) {
            str = str.toLowerCase();
        } else if (!TextUtils.isEmpty(str)) {
            // lowers only ASCII A-Z, independent of the default locale
            char[] chars = str.toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                int m = chars[i];
                if (65 <= m && m <= 90) {
                    // 97 - 65 is 32, the gap between 'a' and 'A'; e.g. 'Q' (81) becomes 113, 'q'.
                    chars[i] = (char) (m + 97 - 65);
                }
            }

            str = String.valueOf(chars);
        }

        return str;
    }

    /**
     * Copies until read returns -1 and neither flushes nor closes either side, which stays with
     * the caller; a negative bufferSize throws NegativeArraySizeException.
     */
    public static void copyChars(Reader in, Writer out, int bufferSize) throws IOException {
        char[] buffer = new char[bufferSize];

        while (true) {
            int n = in.read(buffer);
            if (n == -1) {
                return;
            }

            out.write(buffer, 0, n);
        }
    }

    /**
     * Byte version of copyChars with the same contract: reads to end of stream and leaves both
     * streams open.
     */
    public static void copyBytes(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];

        while (true) {
            int n = in.read(buffer);
            if (n == -1) {
                return;
            }

            out.write(buffer, 0, n);
        }
    }

    /**
     * Decodes with InputStreamReader's default charset and leaves inStream open. available() only
     * sizes the StringWriter; when it reports 0 or less, 16 is used.
     */
    public static String readToString(InputStream inStream) throws IOException {
        StringWriter writer = null;

        String result;
        try {
            int initialSize = inStream.available();
            if (initialSize <= 0) {
                initialSize = 16;
            }

            writer = new StringWriter(initialSize);
            copyChars(new InputStreamReader(inStream), writer, 1024);
            result = writer.toString();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Removes only '\n', then trim strips outer whitespace such as '\r': " a\nb\r\n" becomes "ab";
     * null or empty input is returned as is.
     */
    public static String trimNewlines(String src) {
        return !TextUtils.isEmpty(src) ? src.replaceAll("\n", "").trim() : src;
    }

    /**
     * Returns "" instead of throwing when context is null.
     */
    public static String getStringSafe(Context context, int resId, Object... args) {
        return context == null ? "" : context.getString(resId, args);
    }
}
