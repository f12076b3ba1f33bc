/*
 * Holds shared numeric constants: a byte default type id, int ids named after their own values,
 * and type codes kept both as an enum with an int value and as parallel int constants.
 */
package com.alterel.security.accessibilitysuper.common;

public class AccessibilityConstants {

    public static final byte DEFAULT_TYPE_ID = 1;

    public static final int ID_1 = 1;

    public static final int ID_2 = 2;

    public static final int ID_3 = 3;

    public static final int ID_5 = 5;

    public static final int ID_12 = 12;

    public static final int ID_13 = 13;

    public static final int ID_15 = 15;

    public static final int ID_16 = 16;


    public static final int ID_18 = 18;


    public static final int ID_19 = 19;


    public static final int ID_32 = 32;

    public static final int ID_100 = 100;


    public static final int ID_1000 = 1000;

    /**
     * Each constant carries an explicit code that getValue returns. The codes are not contiguous:
     * SHORTCUT has ordinal 6 but value 11, so use getValue and not ordinal().
     */
    public enum AccessibilityTypeId {

        ACCESSIBILITY_TYPE_ID_UNKNOWN(0),
        ACCESSIBILITY_TYPE_ID_FLOATWINDOW(1),
        ACCESSIBILITY_TYPE_ID_NOTIFICATION(2),
        ACCESSIBILITY_TYPE_ID_AUTO_START(3),
        ACCESSIBILITY_TYPE_ID_APP_INFO(4),
        ACCESSIBILITY_TYPE_ID_CAMERA(5),
        ACCESSIBILITY_TYPE_ID_SHORTCUT(11);

        private int typeValue;

        AccessibilityTypeId(int typeValue) {
            this.typeValue = typeValue;
        }

        public int getValue() {
            return typeValue;
        }
    }

    /**
     * Plain int mirrors of the enum codes, for code that works with ints. The camera code 5 has no
     * int mirror here.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_FLOATWINDOW = 1;
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_AUTO_START = 3;
    public static final int TYPE_APP_INFO = 4;
    public static final int TYPE_SHORTCUT = 11;

}
