package com.cmcm.onews.model;

/**
 * Display flags of a news item, in the hex form the server sends ("display").
 */
public class ONewsDisplay {
    public static String getSupportedDisplay(int flags) {
        return "0x" + Integer.toHexString(flags);
    }
}
