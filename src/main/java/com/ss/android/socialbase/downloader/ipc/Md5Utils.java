package com.ss.android.socialbase.downloader.ipc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Hex encoding and MD5 file hashing helpers.
 */
public class Md5Utils {

    /**
     * Lowercase digits, so every string produced here is lowercase hex.
     */
    static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bArr) {
        if (bArr != null) {
            return toHexRange(bArr, 0, bArr.length);
        }
        throw new NullPointerException("bytes is null");
    }

    /**
     * i is the start offset and i2 the byte count. The output has two characters per byte, high
     * nibble first; for example, bytes {10, -1} give "0aff".
     */
    public static String toHexRange(byte[] bArr, int i, int i2) {
        if (bArr != null) {
            int i3 = 0;
            if (i < 0 || i + i2 > bArr.length) {
                throw new IndexOutOfBoundsException();
            }
            char[] cArr = new char[(i2 * 2)];
            int i4 = 0;
            while (i3 < i2) {
                // Masking with 255 turns a signed byte into 0..255. Without it, -1 >> 4 would stay
                // negative and index outside HEX_DIGITS.
                int i5 = bArr[i3 + i] & 255;
                int i6 = i4 + 1;
                cArr[i4] = HEX_DIGITS[i5 >> 4];
                i4 = i6 + 1;
                cArr[i6] = HEX_DIGITS[i5 & 15];
                i3++;
            }
            return new String(cArr, 0, i2 * 2);
        }
        throw new NullPointerException("bytes is null");
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex characters. Any Exception, such as a missing or
     * unreadable file, yields null instead of propagating. Other Throwables are rethrown after the
     * stream is closed. Close failures are only printed.
     */
    public static String md5File(File file) {
        String str = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            if (instance == null) {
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
                // Reads in 8192-byte blocks and stops at the first read of 0 or less, which
                // includes -1 at end of file.
                byte[] bArr = new byte[8192];
                while (true) {
                    int read = fileInputStream2.read(bArr, 0, bArr.length);
                    if (read <= 0) {
                        break;
                    }
                    instance.update(bArr, 0, read);
                }
                str = toHex(instance.digest());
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
