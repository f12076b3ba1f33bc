/*
 * Logger that writes every message to the Android log at warn priority.
 */
package com.umeng.log;

import android.util.Log;

public class WarnLogger implements Logger {
    @Override
    public void log(String tag, String content){
        Log.w(tag, content);
    }
}
