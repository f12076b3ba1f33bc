// Stand-in for the MiPush SDK's Logger: keeps the app's log sink.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.a.a_2;

public class Logger {
    private static a_2 sink;

    public static void setLogger(Context context, a_2 logger) {
        sink = logger;
    }

    static void log(String content) {
        if (sink != null) {
            sink.if__2(content);
        }
    }
}
