/*
 * Records calls and replays them later by reflection. recordCall stores a target, its arguments
 * and a method name read from the current stack. runQueued then looks up that method on the
 * target's class and invokes it with the saved arguments, in recording order, and empties the
 * queue. Both methods are synchronized on the instance, so recording and replay never interleave.
 * The running flag allows one replay pass, and only the next recordCall clears it.
 */
package com.amap.api.mapcore.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CallQueue {
    /**
     * Snapshot of one call: paramTypes holds the runtime class of each argument. Both arrays stay
     * null when there are no arguments, which getDeclaredMethod and invoke treat as a call with no
     * parameters.
     */
    public static class CallRecord {
        public CallRecord(Object target, String methodName, Object... args) {
            this.target = target;
            this.methodName = methodName;

            if (args != null && args.length > 0) {
                paramTypes = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    paramTypes[i] = args[i].getClass();
                }
                this.args = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    this.args[i] = args[i];
                }
            }
        }

        private Object target;
        private String methodName;
        private Class<?>[] paramTypes;
        private Object[] args;
    }

    private boolean running = false;
    ArrayList<CallRecord> queue = new ArrayList<CallRecord>();

    public synchronized void runQueued() {
        // Once a pass has run, later calls do nothing until recordCall resets the flag.
        if (running) {
            return;
        }
        running = true;

        for (int i = 0; i < queue.size(); i++) {
            CallRecord record = queue.get(i);
            try {
                if (record.target != null) {
                    Class<?> clazz = record.target.getClass();
                    if (clazz != null) {
                        Method method = null;
                        try {
                            // getDeclaredMethod matches only methods declared on the target's own
                            // class with exactly these runtime argument classes, not inherited
                            // ones.
                            method = clazz.getDeclaredMethod(record.methodName, record.paramTypes);
                        } catch (NoSuchMethodException e) {
                            //重载情况下如果直接匹配不到方法则匹配方法对应的接口方法
                            if (record.paramTypes != null && record.paramTypes.length > 0) {
                                // Fallback lookup: each argument class is replaced by its first
                                // interface, and entries for classes with no interface stay null.
                                // If this also fails, the outer catch prints the error and the
                                // loop moves on to the next record.
                                Class<?>[]  interParamTypes = new Class<?>[record.paramTypes.length];
                                for (int j=0;j<record.paramTypes.length;j++) {
                                    if (record.paramTypes[j].getInterfaces().length > 0) {
                                        interParamTypes[j] = record.paramTypes[j].getInterfaces()[0];
                                    }
                                }
                                method = clazz.getDeclaredMethod(record.methodName, interParamTypes);
                            }
                        }

                        if (method != null) {
                            method.setAccessible(true);
                            method.invoke(record.target, record.args);
                        }
                    }
                }
            } catch (NoSuchMethodException e) {
                // A failure is printed and skips only its own record.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Records are discarded after one pass, whether or not their calls succeeded.
        queue.clear();
    }

    public synchronized void recordCall(Object target, Object... args) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace != null && stackTrace.length >= 3) {
                // The name of the method to replay is read from index 3 of the current thread's
                // stack trace rather than passed in.
                CallRecord record = new CallRecord(target, stackTrace[3].getMethodName(), args);
                if (record != null) {
                    queue.add(record);
                }
            }
        } catch (Throwable e) {

        }
        // This runs even when recording threw, since any Throwable is swallowed above.
        running = false;
    }
}
