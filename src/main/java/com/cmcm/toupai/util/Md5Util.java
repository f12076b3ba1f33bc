/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays, files and streams. Two
 * shared MessageDigest instances are created once: one for files and one for bytes and streams.
 * The hashing methods are synchronized so that concurrent calls cannot mix data into the same
 * digest. Each successful digest() call resets its instance for the next use.
 */
package com.cmcm.toupai.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    protected static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
    /**
     * Used only by md5File, so file hashing does not share state with md5Bytes or md5Stream.
     */
    protected static MessageDigest fileDigest = null;
    /**
     * Shared by md5Bytes and md5Stream; md5String also reaches it through md5Bytes.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
            fileDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(Md5Util.class.getName() + "failure");
            e.printStackTrace();
        }

    }

    public Md5Util() {
    }

    public static String md5String(String ss) {
        // getBytes uses the platform default charset, so text with non-ASCII characters can hash
        // differently where that charset differs.
        return md5Bytes(ss.getBytes());
    }

    /**
     * Returns null on any I/O error. The file stream is closed whether or not the read succeeds.
     */
    public static synchronized String md5File(File file) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];

            int numRead;
            while ((numRead = fis.read(buffer)) > 0) {
                fileDigest.update(buffer, 0, numRead);
            }

            fis.close();
            return toHex(fileDigest.digest());
        } catch (Exception e) {
            // Discarding the partial data means the next file starts from an empty digest.
            fileDigest.reset();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    public static synchronized String md5Bytes(byte[] bytes) {
        digest.update(bytes);
        return toHex(digest.digest());
    }

    /**
     * Returns null for a null stream or any read error. The stream is closed here only after a
     * successful read.
     */
    public static synchronized String md5Stream(InputStream stream) {
        if (stream != null) {
            byte[] mDigestBuffer = new byte[1024];

            int length;
            try {
                while ((length = stream.read(mDigestBuffer, 0, mDigestBuffer.length)) != -1) {
                    digest.update(mDigestBuffer, 0, length);
                }

                stream.close();
                return toHex(digest.digest());
            } catch (Exception e) {
                // Clears the partially hashed data so later md5Bytes or md5Stream calls are not
                // affected.
                digest.reset();
            }
        }

        return null;
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int offset, int num) {
        // Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
        StringBuffer buf = new StringBuffer(num * 2);

        for (int i = offset; i < offset + num; ++i) {
            appendHex(bytes[i], buf);
        }

        return buf.toString();
    }

    private static void appendHex(byte b, StringBuffer sb) {
        // Masking before the shift avoids sign extension. For example, byte 0xAF (-81) gives index
        // 10, which is 'a', and index 15, which is 'f', producing "af".
        sb.append(hexDigits[(b & 240) >> 4]).append(hexDigits[b & 15]);
    }
}
