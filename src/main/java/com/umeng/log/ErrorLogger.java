/*
 * Logger that writes every message to the Android log at error priority.
 */
package com.umeng.log;

import android.util.Log;

public class ErrorLogger implements Logger {
    @Override
    public void log(String tag, String content){
        Log.e(tag, content);
    }
}
