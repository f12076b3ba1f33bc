/*
 * Calls methods and reads fields by name through reflection, making non-public declared methods
 * accessible first. The instance-method wrappers turn failures into null results, while the static
 * helpers pass exceptions to the caller.
 */
package com.brivono;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {
    /**
     * Finds the method by each argument's runtime class, mapped to int, boolean or double when
     * boxed. For example, the arguments 5 and true look up f(int, boolean). Long or Float
     * arguments stay boxed, and a null argument throws NullPointerException.
     */
    public static Object invokeMethod(Object instance, Class<?> clazz, String methodName, Object... args) throws Exception {
        Class[] argTypes = new Class[args.length];
        int argLen = args.length;
        int i3 = 0;
        while (i3 < argLen) {
            argTypes[i3] = args[i3].getClass();
            // boxed argument types are looked up as their primitive counterparts
            if (argTypes[i3] == Integer.class) {
                argTypes[i3] = Integer.TYPE;
            }
            if (argTypes[i3] == Boolean.class) {
                argTypes[i3] = Boolean.TYPE;
            }
            if (argTypes[i3] == Double.class) {
                argTypes[i3] = Double.TYPE;
            }
            i3++;
        }
        // Searches only methods declared on clazz, not inherited ones; a missing method throws to
        // the caller because this lookup sits outside the try.
        Method m = clazz.getDeclaredMethod(methodName, argTypes);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        try {
            return m.invoke(instance, args);
        } catch (Throwable th) {
            // Any invocation failure yields null; only exceptions thrown by the target method are
            // reported, unwrapped to their cause.
            try {
                if (th instanceof InvocationTargetException) {
                    ErrorReporter.report(((InvocationTargetException) th).getTargetException(), "Reflect", "invokeMethod " + methodName);
                }
                return null;
            } catch (Throwable th2) {
                return null;
            }
        }
    }

    /**
     * Unlike invokeMethod, the lookup is inside the try, so a missing method also returns null.
     */
    private static Object invokeDeclared(Object instance, Class<?> clazz, String methodName, Class[] argTypes, Object[] args) {
        try {
            Method m = clazz.getDeclaredMethod(methodName, argTypes);
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            return m.invoke(instance, args);
        } catch (Throwable th) {
            try {
                if (th instanceof InvocationTargetException) {
                    ErrorReporter.report(((InvocationTargetException) th).getTargetException(), clazz.getName(), "invokeMethod " + methodName);
                }
                return null;
            } catch (Throwable th2) {
                return null;
            }
        }
    }

    public static Object invokeWithTypes(Object instance, String methodName, Class[] argTypes, Object[] args) {
        try {
            return invokeDeclared(instance, instance.getClass(), methodName, argTypes, args);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the instance's runtime class and swallows every failure, returning null.
     */
    public static Object invokeByName(Object instance, String methodName, Object... args) {
        try {
            return invokeMethod(instance, instance.getClass(), methodName, args);
        } catch (Throwable th) {
            return null;
        }
    }

    public static Object getStaticField(String className, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(className);
        // getField finds only public fields, including inherited ones; the object passed to get is
        // ignored for static fields.
        Field f = clazz.getField(fieldName);
        f.setAccessible(true);
        return f.get(clazz);
    }

    public static Object invokeStatic(String className, String methodName, Object[] args, Class<?>[] argTypes) throws Exception {
        Method m = Class.forName(className).getDeclaredMethod(methodName, argTypes);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        return m.invoke(null, args);
    }

    /**
     * A null result throws NullPointerException when unboxed, and a non-Integer result throws
     * ClassCastException.
     */
    public static int invokeInt(Object instance, String methodName, Object... args) throws Exception {
        return ((Integer) invokeByName(instance, methodName, args)).intValue();
    }

    public static int getStaticInt(String className, String fieldName) throws Exception {
        return ((Integer) getStaticField(className, fieldName)).intValue();
    }
}
