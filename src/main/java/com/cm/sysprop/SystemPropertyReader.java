/*
 * Reads Android system properties by reflectively calling the get methods of
 * android.os.SystemProperties, loaded through the context's class loader. When a reflective step
 * fails, get yields "" and getOrDefault yields def, while an IllegalArgumentException is rethrown.
 */
package com.cm.sysprop;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    public static String get(Context context, String key) throws IllegalArgumentException {
        String ret = "";
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[] {String.class});
            // A null key makes new String throw NullPointerException, which the generic catch
            // turns into the empty result.
            Object[] params = new Object[] { new String(key)};
            // The method is static, so invoke ignores the receiver argument.
            ret = (String)get.invoke(SystemProperties, params);
        }
        catch(IllegalArgumentException iAE)
        {
            throw iAE;
        }
        catch(Exception e)
        {
        }
        return ret;
    }

    public static String getOrDefault(Context context, String key, String def) throws IllegalArgumentException {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[] { String.class, String.class });
            Object[] params = new Object[] { new String(key), new String(def)};
            String ret = (String)get.invoke(SystemProperties, params);
            return ret;
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            // A null def also ends here through new String, returning null.
            return def;
        }
    }
}
