/*
 * Renders a throwable and each cause in its chain into one string, returning null for null input
 * or when rendering throws.
 */
package com.umeng.common.location.trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class StackTraceUtils {

    public static String stackTraceToString(Throwable throwable) {
        String stackTraceString = null;
        if (throwable != null) {
            try {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);
                Throwable cause = throwable.getCause();
                // printStackTrace already prints the "Caused by" chain, so each cause appears
                // twice in the result: once nested and once on its own.
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                // The text is read before the writers are closed.
                stackTraceString = writer.toString();
                printWriter.close();
                writer.close();
            } catch (Exception e) {
                // Ignored on purpose.
            }
        }
        return stackTraceString;
    }
}
