/*
 * Holds four public mutable static values shared across the process, each with a fixed default.
 */
package com.cmcm.onews.util;

public class Flags {
    public static boolean enabled = false;

    public static boolean active = false;

    public static int limit = 10000;

    public static byte mode = 0;
}
