/*
 * Static helpers that read device identifiers (Android ID, serial, model, brand), make random IDs,
 * and read a cached value guarded by a 32-character signature from a file. Each getter starts with
 * an empty string and keeps it if reading the value throws.
 */
package com.cmcm.cmbase.cid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Reads ANDROID_ID through Settings.System. An exception leaves the empty string in
            // place.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception ex) {
        }

        return androidId;
    }

    public static String generateUuid() {
        // Returns 32 lowercase hex characters, because the UUID's dashes are removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateRandomString(int length) {
        Random rand = new Random();
        StringBuilder sb = new StringBuilder();

        while (sb.length() < length) {
            // Draws 0 to 122: values 97 to 122 become letters a to z, values 0 to 9 become one
            // digit, and every other draw is discarded and drawn again. A length of zero or less
            // returns an empty string.
            int value = rand.nextInt(123); // generate 0-122
            if (value >= 97 && value <= 122) { // 97-122 is character, for [a-z]
                sb.append((char) value);
            } else if (value <= 9) {
                // This appends the int's decimal text, which is always a single character here.
                sb.append(value); // result in number
            }
        }

        return sb.toString();
    }

    /**
     * Reads a value stored as a 32 character signature followed by the value itself.
     * Deletes the file and returns null when the signature is missing or does not match.
     */
    public static String readCachedValue(File file) {
        String cachedValue = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            // The buffer is sized by available() and filled with one read, so the whole file is
            // taken as one string in the default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String valueWithSignature = new String(buffer);
            // The content must be longer than 32 characters, so a signature with an empty value is
            // rejected. For example, 40 characters split into a 32-character signature and an
            // 8-character value.
            if (valueWithSignature.length() > 32) {
                String storedSignature = valueWithSignature.substring(0, 32);
                String value = valueWithSignature.substring(32);
                // check cached value integrity
                String actualSignature = CidEncoder.encode(value);
                if (storedSignature.equals(actualSignature)) {
                    cachedValue = value;
                }
            }
            // The file is deleted when it is too short or the signature differs. An exception
            // skips the delete and returns null.
            if (cachedValue == null) {
                // signature is missing or integrity is corrupted, delete cached value
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return cachedValue;
    }

    public static String getSerialNumber() {
        String serialNumber = "";
        try {
            serialNumber = android.os.Build.SERIAL;
        } catch (Exception ex) {
        }

        return serialNumber;
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception ex) {
        }

        return model;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = android.os.Build.BRAND;
        } catch (Exception ex) {
        }

        return brand;
    }
}
