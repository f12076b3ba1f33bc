/*
 * Escapes the five XML special characters as entities, undoes that, does literal substring
 * replacement and makes random alphanumeric strings. escapeXml copies unchanged runs of input in
 * bulk and inserts entity arrays between them. unescapeXml reverses it through five replaceAll
 * passes in a fixed order. All methods are static, and randomString draws from one shared Random.
 */
package com.xiaomi.push;

import java.util.Random;

public class XmlEscapeUtils {
    private static final char[] QUOT = "&quot;".toCharArray();
    private static final char[] APOS = "&apos;".toCharArray();
    private static final char[] AMP = "&amp;".toCharArray();
    private static final char[] LT = "&lt;".toCharArray();
    private static final char[] GT = "&gt;".toCharArray();
    private static Random random = new Random();
    /**
     * Digits appear twice in this 72-character table, so each digit is drawn twice as often as
     * each letter.
     */
    private static char[] ALPHANUM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String randomString(int length) {
        // A zero or negative length gives null rather than an empty string.
        if (length < 1) {
            return null;
        } else {
            char[] chars = new char[length];
            for (int i = 0; i < chars.length; ++i) {
                chars[i] = ALPHANUM_CHARS[random.nextInt(ALPHANUM_CHARS.length)];
            }

            return new String(chars);
        }
    }

    public static String escapeXml(String source) {
        if (source == null) {
            return null;
        } else {
            char[] chars = source.toCharArray();
            int len = chars.length;
            // Reserves 1.3 times the input length for entity growth, for example 13 chars for a
            // 10-char input.
            StringBuilder sb = new StringBuilder((int) ((double) len * 1.3D));
            // pos marks the start of the pending run of unchanged characters not yet copied to sb.
            int pos = 0;

            int i;
            for (i = 0; i < len; ++i) {
                // For each special character, the run before it is copied, pos jumps past it and
                // the entity is appended; other characters stay in the pending run.
                switch (chars[i]) {
                    case '"':
                        if (i > pos) {
                            sb.append(chars, pos, i - pos);
                        }

                        pos = i + 1;
                        sb.append(QUOT);
                        break;
                    case '&':
                        // numeric character references such as "&#123;" are kept unescaped
                        if (len > i + 5 && chars[i + 1] == '#' && Character.isDigit(chars[i + 2]) && Character.isDigit(chars[i + 3]) && Character.isDigit(chars[i + 4]) && chars[i + 5] == ';') {
                            // The check needs exactly three digits, so "&#12;" or "&#1234;" still
                            // have their ampersand escaped; a matched reference stays in the
                            // pending run.
                            break;
                        }

                        if (i > pos) {
                            sb.append(chars, pos, i - pos);
                        }

                        pos = i + 1;
                        sb.append(AMP);
                        break;
                    case '\'':
                        if (i > pos) {
                            sb.append(chars, pos, i - pos);
                        }

                        pos = i + 1;
                        sb.append(APOS);
                        break;
                    case '<':
                        if (i > pos) {
                            sb.append(chars, pos, i - pos);
                        }

                        pos = i + 1;
                        sb.append(LT);
                        break;
                    case '>':
                        if (i > pos) {
                            sb.append(chars, pos, i - pos);
                        }

                        pos = i + 1;
                        sb.append(GT);
                }
            }

            // pos stays 0 only when nothing was escaped, so the input is returned without a copy;
            // otherwise the run after the last entity is appended.
            if (pos != 0) {
                if (i > pos) {
                    sb.append(chars, pos, i - pos);
                }

                return sb.toString();
            } else {
                return source;
            }
        }
    }

    public static final String replaceAll(String text, String repl, String with) {
        if (text == null) {
            return null;
        } else {
            int i = 0;
            // When repl does not occur, the input is returned unchanged.
            if ((i = text.indexOf(repl, i)) < 0) {
                return text;
            } else {
                char[] chars = text.toCharArray();
                char[] withChars = with.toCharArray();
                int replLength = repl.length();
                StringBuilder buf = new StringBuilder(chars.length);
                // Copies the text before the first match, then the replacement.
                buf.append(chars, 0, i).append(withChars);
                i += replLength;
                int j = i;

                int end;
                // Each further match appends the gap from j and the replacement, then j skips past
                // it; replaceAll("a-b-c", "-", "+") gives "a+", j=2, then "b+", j=4.
                for (end = 0; (end = text.indexOf(repl, j)) > 0; j = end + replLength) {
                    buf.append(chars, j, end - j).append(withChars);
                }

                // Appends the tail after the last match, completing "a+b+c" in the example above.
                buf.append(chars, j, chars.length - j);
                return buf.toString();
            }
        }
    }

    public static String bytesToString(byte[] bytes) {
        // Delegates the byte-to-char conversion to VastErrorReporter and wraps the chars as a
        // String.
        return String.valueOf(VastErrorReporter.bytesToChars(bytes));
    }

    /**
     * "&amp;" is handled last, so "&amp;lt;" becomes "&lt;" and not "<".
     */
    public static final String unescapeXml(String string) {
        string = replaceAll(string, "&lt;", "<");
        string = replaceAll(string, "&gt;", ">");
        string = replaceAll(string, "&quot;", "\"");
        string = replaceAll(string, "&apos;", "'");
        string = replaceAll(string, "&amp;", "&");
        return string;
    }
}
