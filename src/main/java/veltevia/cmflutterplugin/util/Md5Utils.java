package veltevia.cmflutterplugin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5的工具
 *
 */
public class Md5Utils {
    /**
     * Calculates MD5 sum of given file in String.
     * 
     * @param file
     * @return null if any error
     */
    public static String md5File(File file) {
        // A null file throws here. A directory or a missing path returns null.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Reading in 1024-byte chunks means the whole file is never held in memory.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reached only after the loop finishes, because any exception has already returned
            // null.
            return toHex(digest.digest());
        }
        return null;
    }

    /**
     * 计算String的md5值
     * 
     * @param s
     * @return null if any error
     */
    public static String md5String(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes per device
            // charset. A null s is caught and gives null.
            digest.update(s.getBytes());
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 计算stream 的 md5 值
     * 
     * @param in
     * @return null if any error; otherwise the md5 value.
     */
    public static String md5Stream(InputStream in) {
        MessageDigest digest = null;
        if (in != null) {
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                // The stream is closed only on success. If an exception occurs it stays open for
                // the caller to close.
                in.close();
                return toHex(digest.digest());
            } catch (Exception e) {
            }
        }
        
        return null;
    }

    public static String toHex(byte[] arr) {
        if (arr == null)
            return null;

        final String HEX_MAP = "0123456789abcdef";
        int count = arr.length;
        StringBuilder sb = new StringBuilder(2 * count);
        for (int i = 0; i < count; ++i) {
            // The byte is masked before shifting so sign extension has no effect, e.g. 0xAB gives
            // "ab". Output is lowercase, two characters per byte, so 16 bytes give 32 characters.
            sb.append(HEX_MAP.charAt((arr[i] & 0x000000F0) >>> 4));
            sb.append(HEX_MAP.charAt(arr[i] & 0x0000000F));
        }
        return sb.toString();
    }
    
    /**
     * Return md5 digest of s, in String, with a fixed salt appended.
     * 
     * @param s
     *            the clear text
     * @return null if some errors have occured.
     */
    public static String md5Salted(String s) {
        if (null == s)
            return null;
        
        // The salt is appended after the text, so this equals md5String of the joined string.
        return md5String(s + "SALT_PLACEHOLDER");
    }
}
