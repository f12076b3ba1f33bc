/*
 * Encrypts and decrypts task data with AES through AesCipher, using a fixed IV and a key built
 * from a salt and the device's Android ID.
 */
package com.cmcm.stimulate.knifegame.aes;

import com.telbenex.keyboard.commonutils.AesCipher;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

/**
 * 活动相关信息加密
 */
public class TaskEncode {

    public static final String SALT_TASK = "YOUR_TASK_SALT";
    public static final String KEY_FILL = "_FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    public static final byte[] IV = new byte[]{-47, -39, -100, -87, -73, -20, 7, 8, -56, 62, -52, -92, -74, 53, -37, -15};

    public static String encrypt(String transform) throws Exception {
        String aesKey = SALT_TASK + AppEnvUtils.getAndroidId();
        aesKey += KEY_FILL;
        // The key is always exactly 32 characters: the filler pads a short salt-plus-ID, and the
        // cut drops any characters past the 32nd. Both methods build it the same way, so decrypt
        // only works on the device that encrypted.
        aesKey = aesKey.substring(0, 32);
        return AesCipher.encrypt(transform, aesKey, IV);
    }

    public static String decrypt(String transform) throws Exception {
        String aesKey = SALT_TASK + AppEnvUtils.getAndroidId();
        aesKey += KEY_FILL;
        aesKey = aesKey.substring(0, 32);
        return AesCipher.decrypt(transform, aesKey, IV);
    }

}
