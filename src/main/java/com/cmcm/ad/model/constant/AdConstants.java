/*
 * Int constants; MODE_ONE and TYPE_ONE share 1, and MODE_TWO and TYPE_TWO share 2.
 */
package com.cmcm.ad.model.constant;

public class AdConstants {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_FOUR = 4;
}
