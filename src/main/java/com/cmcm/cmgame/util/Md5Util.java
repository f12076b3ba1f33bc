/*
 * Returns the MD5 of a string as 32 lowercase hex characters, or "" if hashing fails, including
 * for a null input.
 */
package com.cmcm.cmgame.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String str) {
        MessageDigest digest = null;
        String value = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            BigInteger bi = new BigInteger(1, digest.digest());
            // Zero-padding restores the leading zeros that BigInteger drops, so the length stays
            // 32.
            value = String.format("%032x", bi);
        } catch (Exception e) {

        }
        return value;
    }
}
