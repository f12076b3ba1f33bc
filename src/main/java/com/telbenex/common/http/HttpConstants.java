/*
 * Holds only compile-time constants: a false self-signed flag, the build type and package name,
 * and defaults of empty strings for tag and message and -1 for code.
 */
package com.telbenex.common.http;

/**
 * HTTP constants
 *
 */

public final class HttpConstants {
    public static final boolean ALLOW_SELF_SIGNED = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.telbenex.common.http";

    public static final String DEFAULT_TAG = "";

    public static final int DEFAULT_CODE = -1;
    public static final String DEFAULT_MESSAGE = "";
}
