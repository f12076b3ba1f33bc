/*
 * Calls a method by name through reflection. It searches the target's class and then each
 * superclass for a declared method with matching parameter types, optionally forces it accessible,
 * and invokes it on the target, or on null for a static target. invokeMethod, the only public
 * entry point, builds an instance, marks it accessible and invokes with empty parameter and
 * argument lists, so only a no-argument method can match. Every exception, including a missing
 * method, is swallowed there.
 */
package com.cmcm.ad.webview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective API Wrapper for older Android devices
 */
public class ReflectiveInvoker {

    private final String methodName;
    private final Object target;
    private boolean isStatic;
    private Class<?> targetClass;

    private boolean accessible;

    private List<Class<?>> paramTypes;
    private List<Object> args;

    private ReflectiveInvoker(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;

        paramTypes = new ArrayList<Class<?>>();
        args = new ArrayList<Object>();

        // A null target leaves targetClass null, so findMethod throws NoSuchMethodException and
        // invokeMethod swallows it.
        targetClass = target != null ? target.getClass() : null;
    }

    public static void invokeMethod(Object target, String methodName) {
        try {
            // makeAccessible must come before invoke, because invoke reads the flag when it runs.
            new ReflectiveInvoker(target, methodName).makeAccessible().invoke();
        } catch (Exception e) {
        }
    }

    private ReflectiveInvoker makeAccessible() {
        accessible = true;
        return this;
    }

    /**
     * Makes invoke pass a null receiver and start the method search at the given class instead of
     * the target's class.
     */
    private ReflectiveInvoker useStaticTarget(Class<?> targetClass) {
        this.isStatic = true;
        this.targetClass = targetClass;
        return this;
    }

    private Object invoke()
            throws Exception {

        // The lists become arrays because getDeclaredMethod and Method.invoke take arrays.
        Class[] classes = new Class[paramTypes.size()];
        Class[] types = paramTypes.toArray(classes);
        Method method = findMethod(targetClass, methodName, types);

        // getDeclaredMethod also finds non-public methods, and setAccessible lets those be called.
        if (accessible) {
            method.setAccessible(true);
        }

        Object[] values = args.toArray();
        return isStatic ? method.invoke(null, values) : method.invoke(target,
                values);
    }

    /**
     * getDeclaredMethod ignores inherited methods, so the loop climbs the hierarchy. For example,
     * onResume is found on WebView after the lookup fails on a subclass. The loop ends once
     * getSuperclass returns null past Object.
     */
    private Method findMethod(Class<?> startClass, String methodName,
                              Class<?>... parameters) throws NoSuchMethodException {
        Class<?> search = startClass;
        while (search != null) {
            try {
                return search.getDeclaredMethod(methodName, parameters);
            } catch (NoSuchMethodException e) {
                search = search.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }
}
