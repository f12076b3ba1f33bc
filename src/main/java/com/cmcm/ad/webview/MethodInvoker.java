/*
 * Calls a method by name through reflection, looking for a declared method on the target's class
 * and then on each superclass, so private and inherited methods are both found. The only public
 * entry, invokeMethod, builds an invoker with no parameter types or arguments, forces access and
 * swallows every Exception, so a missing method or one that throws is ignored without a trace.
 */
package com.cmcm.ad.webview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodInvoker {

    private final Object target;
    private final String methodName;
    private List<Class<?>> paramTypes;
    private List<Object> args;
    private boolean isStatic;
    private boolean isAccessible;
    private Class<?> targetClass;


    private MethodInvoker(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
        this.paramTypes = new ArrayList<Class<?>>();
        this.args = new ArrayList<Object>();
        // A null target leaves targetClass null, so findMethod skips its loop and throws
        // NoSuchMethodException, which invokeMethod then swallows.
        this.targetClass = target != null ? target.getClass() : null;
    }


    public static void invokeMethod(Object target, String methodName) {
        try {
            new MethodInvoker(target, methodName).setAccessible().invoke();
        } catch (Exception e) {
        }
    }

    private MethodInvoker setAccessible() {
        this.isAccessible = true;
        return this;
    }

    private MethodInvoker setStaticClass(Class<?> targetClass) {
        this.isStatic = true;
        this.targetClass = targetClass;
        return this;
    }


    private Object invoke() throws Exception {
        // Through the public path, paramTypes and args stay empty, so only no-argument methods are
        // ever matched and called.
        Class<?>[] paramArray = new Class<?>[paramTypes.size()];
        paramArray = paramTypes.toArray(paramArray);
        Method method = findMethod(targetClass, methodName, paramArray);

        if (isAccessible) {
            method.setAccessible(true);
        }

        Object[] argArray = args.toArray();

        if (isStatic) {
            return method.invoke(null, argArray);
        } else {
            return method.invoke(target, argArray);
        }
    }


    private Method findMethod(Class<?> clazz, String methodName,
                              Class<?>... paramTypes) throws NoSuchMethodException {
        // getDeclaredMethod sees only the class's own methods, so the search climbs getSuperclass
        // until it reaches null after Object.
        while (clazz != null) {
            try {
                return clazz.getDeclaredMethod(methodName, paramTypes);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }
}
