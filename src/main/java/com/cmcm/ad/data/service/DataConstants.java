/*
 * Defines the two kind codes, 1 and 2, and getKindName, which maps any int, known code or not, to
 * a string without throwing.
 */
package com.cmcm.ad.data.service;

public class DataConstants {
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 2;

    public static String getKindName(int kind) {
        switch (kind) {
            case KIND_FIRST /*1*/:
                return "";
            case KIND_SECOND /*2*/:
                return "";
            default:
                return "";
        }
    }
}
