/*
 * Logger that writes each level straight to android.util.Log under a tag fixed at construction,
 * passing the throwable along in the two-argument forms.
 */
package com.cmcm.ad.data.core;

import android.util.Log;

public class LogcatLogger implements Logger {
    /**
     * Set once in the constructor; DefaultProvider creates one instance per tag.
     */
    private String tag = null;

    LogcatLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void verbose(String message) {
        Log.v(tag, message);
    }

    @Override
    public void debug(String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(String message) {
        Log.i(tag, message);
    }

    @Override
    public void warn(String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String message) {
        Log.e(tag, message);
    }

    @Override
    public void verbose(String message, Throwable t) {
        Log.v(tag, message, t);
    }

    @Override
    public void debug(String message, Throwable t) {
        Log.d(tag, message, t);
    }

    @Override
    public void info(String message, Throwable t) {
        Log.i(tag, message, t);
    }

    @Override
    public void warn(String message, Throwable t) {
        Log.w(tag, message, t);
    }

    @Override
    public void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
