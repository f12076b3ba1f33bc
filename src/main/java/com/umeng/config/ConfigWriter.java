/*
 * Contract for a callback that takes two strings; implementations decide what writing means.
 */
package com.umeng.config;

public interface ConfigWriter {
    void write(String str, String str2);
}
