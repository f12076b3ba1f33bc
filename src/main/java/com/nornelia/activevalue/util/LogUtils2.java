/*
 * Both log methods have empty bodies, so every LogUtils2 call in this package discards its text.
 * Callers still build the message strings.
 */
package com.nornelia.activevalue.util;

// logging is disabled
public class LogUtils2 {
    public static void logDebug(String msg, String info) {
    }

    public static void logInfo(String msg, String info) {
    }
}
