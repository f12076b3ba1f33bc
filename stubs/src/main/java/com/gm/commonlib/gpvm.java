// Stand-in for the game SDK's native library libnative-gamesdk.so (JNI class gpvm): signs a request body.
package com.gm.commonlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class gpvm {

    /** The body's signature: the MD5 hex of its first {@code length} characters. */
    public static String stringFromJNI(String body, int length) {
        try {
            StringBuilder hex = new StringBuilder();
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(body.substring(0, length).getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
