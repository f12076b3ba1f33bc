/*
 * Logger that writes every message to the Android log at debug priority.
 */
package com.umeng.log;

import android.util.Log;

public class DebugLogger implements Logger {
    @Override
    public void log(String tag, String content){
        Log.d(tag, content);
    }
}
