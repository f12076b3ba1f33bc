/*
 * Returns the given gold card show type unchanged, for any integer input.
 */
package com.cmcm.stimulate.dialog.common;

public class DialogHelper {

    public static int getGoldBCardShowType(int originType) {
        return originType;
    }

}
