/*
 * Integer codes TYPE_NONE through TYPE_FOUR with values 0 to 4; the fields are public and not
 * final, so callers can reassign them.
 */
package com.alterel.security.accessibilitysuper.rules;

public class RomVersionType {
    public static int TYPE_NONE = 0;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;
}
