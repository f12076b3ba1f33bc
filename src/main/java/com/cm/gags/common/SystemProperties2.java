package com.cm.gags.common;

import java.lang.reflect.Method;

/**
 * 用于调用Android系统隐藏的API.
 *
 */
public class SystemProperties2 {

    private SystemProperties2() {
    }

    /**
     * Get the value for the given key.
     *
     * @return an empty string if the key isn't found
     * @throws IllegalArgumentException if SystemProperties rejects the key
     */
    public static String get(String key) throws IllegalArgumentException {
        // android.os.SystemProperties is absent from the public SDK, so it is reached by
        // reflection on every call.
        String ret = "";
        try {
            // If getContext() returns null, the NullPointerException falls into the generic catch
            // and "" is returned.
            ClassLoader cl = AppContext.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            // A null key throws NullPointerException here, which also ends in "".
            valueArgs[0] = new String(key);
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // Method.invoke wraps exceptions thrown by SystemProperties itself in
            // InvocationTargetException, so those reach the generic catch. This branch only sees
            // argument errors raised by invoke.
            throw iAE;
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    /**
     * Get the value for the given key.
     *
     * @param key
     * @param def default value
     * @return if the key isn't found, return def.
     * @throws IllegalArgumentException if SystemProperties rejects the key
     */
    public static String getString(String key, String def) throws IllegalArgumentException {
        // Any failure returns def, the same result as a missing key.
        String ret = def;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // A null def throws here, so the lookup is skipped and null is returned.
            valueArgs[1] = new String(def);
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Get the value for the given key, and return as an integer.
     *
     * @param key
     * @param def
     * @return the key parsed as an integer, or def if the lookup fails
     * @throws IllegalArgumentException if SystemProperties rejects the key
     */
    public static Integer getInt(String key, int def) throws IllegalArgumentException {
        Integer ret = def;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // getMethod matches exact parameter types, so int.class is needed. With Integer.class
            // nothing would be found, and every call would return def.
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(def);
            ret = (Integer) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Get the value for the given key, and return as a long.
     *
     * @param key
     * @param def
     * @return the key parsed as a long, or def if the lookup fails
     * @throws IllegalArgumentException if SystemProperties rejects the key
     */
    public static Long getLong(String key, long def) throws IllegalArgumentException {
        Long ret = def;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // The same rule applies here: long.class, not Long.class.
            typeArgs[1] = long.class;
            Method get = SystemProperties.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(def);
            ret = (Long) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Get the value for the given key, returned as a boolean.
     *
     * @param key
     * @param def
     * @return the key parsed as a boolean, or def if the lookup fails
     * @throws IllegalArgumentException if SystemProperties rejects the key
     */
    public static Boolean getBoolean(String key, boolean def) throws IllegalArgumentException {
        Boolean ret = def;
        try {
            ClassLoader cl = AppContext.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // The same rule applies here: boolean.class, not Boolean.class.
            typeArgs[1] = boolean.class;
            Method get = SystemProperties.getMethod("getBoolean", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Boolean(def);
            ret = (Boolean) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Set the value for the given key.
     *
     * @throws IllegalArgumentException if SystemProperties rejects the key or value
     */
    public static void set(String key, String val) throws IllegalArgumentException {
        try {
            // Loaded with Class.forName rather than through AppContext, so this works without an
            // app context.
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method set = SystemProperties.getMethod("set", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(val);
            // Any failure other than IllegalArgumentException, including a null key or val, is
            // ignored and nothing is set.
            set.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
