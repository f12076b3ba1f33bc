package com.alterel.security.accessibilitysuper.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, a hidden API, through reflection. Any failure gives the default.
 */
public class SystemProperties {

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method method = classType.getDeclaredMethod("get", String.class, String.class);
            String value = (String) method.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
