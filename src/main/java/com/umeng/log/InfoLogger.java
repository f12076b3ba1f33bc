/*
 * Logger that writes every message to the Android log at info priority.
 */
package com.umeng.log;

import android.util.Log;

public class InfoLogger implements Logger {
    @Override
    public void log(String tag, String content){
        Log.i(tag, content);
    }
}
