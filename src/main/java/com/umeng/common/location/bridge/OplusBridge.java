/*
 * Forwards location and error messages, with their context, to the matching EventReporter methods
 * and adds no logic of its own.
 */
package com.umeng.common.location.bridge;

import android.content.Context;

public class OplusBridge {

    public static void reportLocation(Context context, String message) {
        EventReporter.reportLocation(context, message);
    }

    public static void reportError(Context context, String message) {
        EventReporter.reportError(context, message);
    }
}
