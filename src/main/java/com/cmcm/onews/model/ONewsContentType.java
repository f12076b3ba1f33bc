package com.cmcm.onews.model;

/**
 * Content type masks, in the hex form requests send ("ctype").
 */
public class ONewsContentType {
    public static final String NEWS_CTYPE = "0x01";
}
