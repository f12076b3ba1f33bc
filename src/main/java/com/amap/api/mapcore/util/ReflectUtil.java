/*
 * Reflection helpers that look up methods and fields by name and call or read them. invokeMethod
 * works out parameter types from the arguments' runtime classes, and the instance helpers go
 * through it. The static helpers load a class by name first. invokeMethod returns null when the
 * invoked call fails, while lookup errors propagate to the caller.
 */
package com.amap.api.mapcore.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {
    public static Object invokeStaticMethod(Class<?> clazz, String string, Object[] objectArray, Class<?>[] classArray) throws Exception {
        // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones, and
        // classArray must match the parameter types exactly.
        Method method = clazz.getDeclaredMethod(string, classArray);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(null, objectArray);
    }

    public static Object invokeMethod(Object object, Class<?> clazz, String string, Object ... objectArray) throws Exception {
        Class[] classArray = new Class[objectArray.length];
        int length = objectArray.length;
        for (int i = 0; i < length; i++) {
            // A null argument throws NullPointerException here, outside the try. Wrappers other
            // than these three, such as Long, stay boxed, so a long parameter is not matched.
            classArray[i] = objectArray[i].getClass();
            // boxed arguments are looked up with their primitive parameter types
            if (classArray[i] == Integer.class) {
                classArray[i] = Integer.TYPE;
            }
            if (classArray[i] == Boolean.class) {
                classArray[i] = Boolean.TYPE;
            }
            if (classArray[i] == Double.class) {
                classArray[i] = Double.TYPE;
            }
        }
        Method method = clazz.getDeclaredMethod(string, classArray);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        Object object2;
        try {
            // Any failure during the call yields null. Only an InvocationTargetException, which
            // wraps an exception thrown by the target method, has its cause passed on with the
            // method name.
            object2 = method.invoke(object, objectArray);
        }
        catch (Throwable throwable) {
            object2 = null;
            try {
                if (throwable instanceof InvocationTargetException) {
                    lu.do__3(((InvocationTargetException)throwable).getTargetException(), "Reflect", "invokeMethod " + string);
                }
            }
            catch (Throwable throwable2) {
            }
        }
        return object2;
    }

    public static Object invokeMethodQuietly(Object object, String string, Object ... objectArray) {
        Object object2 = null;
        try {
            // The lookup uses the runtime class, so a method declared only in a superclass is not
            // found and null is returned.
            object2 = ReflectUtil.invokeMethod(object, object.getClass(), string, objectArray);
        }
        catch (Throwable throwable) {
        }
        return object2;
    }

    public static Object getStaticField(String string, String string2) throws Exception {
        Class<?> clazz = Class.forName(string);
        // getField finds public fields only, including inherited ones. For a static field the
        // argument to get is ignored.
        Field field = clazz.getField(string2);
        field.setAccessible(true);
        return field.get(clazz);
    }

    public static Object invokeStaticMethodByName(String string, String string2, Object[] objectArray, Class<?>[] classArray) throws Exception {
        Class<?> clazz = Class.forName(string);
        return ReflectUtil.invokeStaticMethod(clazz, string2, objectArray, classArray);
    }

    public static int invokeIntMethod(Object object, String string, Object ... objectArray) throws Exception {
        // A null result from a failed call throws NullPointerException when unboxed.
        return (Integer)ReflectUtil.invokeMethod(object, object.getClass(), string, objectArray);
    }

    public static int getStaticIntField(String string, String string2) throws Exception {
        return (Integer)ReflectUtil.getStaticField(string, string2);
    }
}
