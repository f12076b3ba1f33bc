/*
 * Contract for a check that takes two strings and reports whether they match.
 */
package com.umeng.config;

public interface ConfigChecker {
    boolean matches(String str, String str2);
}
