/*
 * Shared constants: blank placeholders, an invalid-id marker and fixed build flags.
 */
package com.cmcm.onews.sdk;

public final class SdkConstants {
    public static final String BLANK_VALUE = "";
    public static final int INVALID_ID = -1;
    public static final String BLANK_NAME = "";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.cmcm.onews.sdk";
}
