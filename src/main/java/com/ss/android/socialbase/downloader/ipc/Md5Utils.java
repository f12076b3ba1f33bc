/*
 * Computes a file's MD5 digest as lowercase hex. md5File streams the file in 8 KiB blocks into a
 * MessageDigest and hands the 16 result bytes to toHex, which formats the whole array through
 * toHexRange. An exception while getting the algorithm, opening or reading the file makes md5File
 * return null. Errors are still thrown after the stream is closed.
 */
package com.ss.android.socialbase.downloader.ipc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Maps a nibble value from 0 to 15 to its lowercase hex character.
     */
    static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * A null array throws NullPointerException instead of returning null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes != null) {
            return toHexRange(bytes, 0, bytes.length);
        }
        throw new NullPointerException("bytes is null");
    }

    /**
     * The output has two characters per byte, high nibble first; for example, bytes {10, -1} give
     * "0aff".
     */
    public static String toHexRange(byte[] bytes, int offset, int length) {
        if (bytes != null) {
            int index = 0;
            // A negative offset or a range past the array end throws. A length of 0 gives "", and
            // a negative length fails when the char array is allocated.
            if (offset < 0 || offset + length > bytes.length) {
                throw new IndexOutOfBoundsException();
            }
            char[] hexChars = new char[(length * 2)];
            int charIndex = 0;
            while (index < length) {
                // Masking makes the byte unsigned, so -91 becomes 165: the high nibble 10 gives
                // 'a' and the low nibble 5 gives '5', yielding "a5".
                int value = bytes[index + offset] & 255;
                // Each byte fills two adjacent slots, and charIndex advances by 2 per byte.
                int nextCharIndex = charIndex + 1;
                hexChars[charIndex] = HEX_DIGITS[value >> 4];
                charIndex = nextCharIndex + 1;
                hexChars[nextCharIndex] = HEX_DIGITS[value & 15];
                index++;
            }
            return new String(hexChars, 0, length * 2);
        }
        throw new NullPointerException("bytes is null");
    }

    public static String md5File(File file) {
        String str = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (digest == null) {
                if (null != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            FileInputStream fileInputStream2 = new FileInputStream(file);
            try {
                // The loop ends at end of stream, when read returns -1, so an empty file yields
                // the digest of zero bytes.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = fileInputStream2.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                }
                // digest() completes the hash; MD5's 16 bytes become 32 hex characters.
                str = toHex(digest.digest());
                if (fileInputStream2 != null) {
                    try {
                        fileInputStream2.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                return str;
            } catch (Exception e3) {
                fileInputStream = fileInputStream2;
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                        return str;
                    }
                }
                return str;
            } catch (Throwable th) {
                if (fileInputStream2 != null) {
                    try {
                        fileInputStream2.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                throw th;
            }
        } catch (Exception e6) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
            }
            return str;
        } catch (Throwable th2) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            throw th2;
        }
    }

}
