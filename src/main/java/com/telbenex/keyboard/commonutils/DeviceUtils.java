package com.telbenex.keyboard.commonutils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.telbenex.keyboard.DeviceInfoHelper;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts for reports.
 */
public class DeviceUtils {

    public static String getAndroidId() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode() {
        return String.valueOf(DeviceInfoHelper.getVersionCode());
    }

    /** e.g. "zh_CN". */
    public static String getLocaleId() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Eight hex characters of a random UUID. */
    public static String generateShortUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
