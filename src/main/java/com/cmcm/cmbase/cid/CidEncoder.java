package com.cmcm.cmbase.cid;

import java.security.MessageDigest;

/**
 * Digest used for derived ids and for the signature in front of a cached cid: the MD5 of the
 * text as 32 lowercase hex characters. A failure gives "".
 */
public class CidEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
