/*
 * Computes the lowercase hex MD5 of a file or stream, reading 1 KB at a time and closing the
 * stream afterwards. Any exception along the way yields null.
 */
package com.cm.base.infoc.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * <p>
 * 用于计算MD5的工具类
 * <p>
 * 
 */
public class Md5Util {
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String fileMd5(File file) {
        String value = null;
        // A directory or missing path returns null without opening anything; a null file throws
        // NullPointerException.
        if (file.isFile()) {
            InputStream in = null;
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digester = null;
            try {
                digester = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // read fills up to 1024 bytes and returns -1 at the end, so only the bytes
                // actually read are fed to the digest.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digester.update(buffer, 0, len);
                }
                in.close();
                byte[] digest = digester.digest();
                value = toHex(digest);
            } catch (Exception e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                return value;
            }
        }
        return value;
    }

    public static String streamMd5(InputStream in) {
        String value = null;
        // The stream is read to its end and closed here. On an exception null is returned.
        if (in != null) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digester = null;
            try {
                digester = MessageDigest.getInstance("MD5");
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digester.update(buffer, 0, len);
                }
                in.close();
                byte[] digest = digester.digest();
                value = toHex(digest);
            } catch (Exception e) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
                return value;
            }
        }
        return value;
    }

    /**
     * Produces two characters per byte, high nibble first, so a 16-byte MD5 becomes 32 characters.
     * A null array gives null.
     */
    public static String toHex(byte[] data) {
        if (data == null)
            return null;
        final int l = data.length;
        final StringBuilder out = new StringBuilder(2 * l);
        for (int i = 0; i < l; i++) {
            // data[i] is promoted to a signed int, so the mask must come before the shift. For
            // byte 0xA5 (-91), 0xF0 & -91 = 0xA0, and >>> 4 gives 10, which is 'a'; 0x0F & -91 =
            // 5. The result is "a5".
            out.append(DIGITS[(0xF0 & data[i]) >>> 4]).append(
                    DIGITS[0x0F & data[i]]);
        }
        return out.toString();
    }

}
