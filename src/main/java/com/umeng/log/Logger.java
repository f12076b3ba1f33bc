/*
 * Single-method sink for tag and message text; each implementation picks the log priority.
 */
package com.umeng.log;

public interface Logger {
    public void log(String tag, String content);
}
