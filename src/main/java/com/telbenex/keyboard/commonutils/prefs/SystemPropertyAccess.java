package com.telbenex.keyboard.commonutils.prefs;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties through reflection.
 */
public final class SystemPropertyAccess {

    public static String get(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
