/*
 * Sends each log line to Android logcat at info level under a fixed tag; open and close have
 * nothing to set up and always succeed.
 */
package com.cm.gags.common.log;

import android.util.Log;

import com.cm.gags.common.log.Logger.LogWriter;

public class LogcatWriter implements LogWriter {

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public void write(String str) {
        Log.i("business_sdk_log", str);
    }

    @Override
    public boolean close() {
        return true;
    }
}
