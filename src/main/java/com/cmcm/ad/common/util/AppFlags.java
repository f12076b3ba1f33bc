/*
 * Named constants for single-bit values, usable together as a bit mask.
 */
package com.cmcm.ad.common.util;

public class AppFlags {
    public static final int FLAG_8 = 8;
    public static final int FLAG_64 = 64;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;
    public static final int FLAG_1024 = 1024;
}
