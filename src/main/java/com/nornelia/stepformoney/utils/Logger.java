package com.nornelia.stepformoney.utils;

/**
 * Logging hooks for the Java side of the app. All methods are no-ops.
 */
public class Logger {
    private static final String DEFAULT_TAG = "走多多";

    public static void logDebug(String message, String customTag) {
    }

    public static void logInfo(String message, String customTag) {
    }

    public static void logWarn(String message, String customTag) {
    }

    public static void logError(String message, String customTag) {
    }

    public static void logException(Exception ex) {
    }

    public static void logMessage(String extraMessage){
    }

    public static void logTrace(String extraMessage){
    }

    /**
     * Builds a "Class.method(File:line)" tag for the caller found on the stack.
     */
    private static String getCallerTag(){
        // Index 4 depends on a fixed call depth. A caller at another nesting level gets the wrong
        // frame, and a shallower stack throws ArrayIndexOutOfBoundsException.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        String elementStr = element.toString();
        // Keeps the "(File:line)" suffix, e.g. "com.a.Foo.bar(Foo.java:42)" gives "(Foo.java:42)"
        // and a tag of "Foo.bar(Foo.java:42)".
        String fileInfo = elementStr.substring(elementStr.lastIndexOf('('), elementStr.length());
        String className = element.getClassName();
        return String.format("%s.%s%s",
                className.substring(className.lastIndexOf(".") + 1),
                element.getMethodName(),
                fileInfo);
    }
}
