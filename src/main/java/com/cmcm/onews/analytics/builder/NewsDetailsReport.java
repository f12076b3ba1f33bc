/*
 * Builds a news details analytics record: defaults for source, action and content id, chained
 * setters, and reporting on a background thread. It also has a static helper that turns a type
 * string into one of the TYPE_ byte codes.
 */
package com.cmcm.onews.analytics.builder;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * news_details report
 */
public class NewsDetailsReport extends BaseReport {

    /**
     * Private, so source 1 can only come from setDefaults; callers pass other values through
     * setSource.
     */
    private static final byte SOURCE_1 = 0x01;

    /*** action start***/
    public static final byte ACTION_1 = 0x01;
    public static final byte ACTION_2 = 0x02;
    public static final byte ACTION_3 = 0x03;
    public static final byte ACTION_4 = 0x04;
    public static final byte ACTION_5 = 0x05;
    /**
     * 0x63 is 99; this is the action value written by setDefaults when no action is set.
     */
    public static final byte ACTION_99 = (byte) 0x63;
    /*** action end***/

    /*** type start***/
    public static final byte TYPE_1 = 0x01;
    public static final byte TYPE_2 = 0x02;
    public static final byte TYPE_3 = 0x03;
    public static final byte TYPE_4 = 0x04;
    public static final byte TYPE_5 = 0x05;
    public static final byte TYPE_6 = 0x06;
    public static final byte TYPE_7 = 0x07;
    public static final byte TYPE_8 = 0x08;
    public static final byte TYPE_9 = 0x09;
    public static final byte TYPE_10 = 0x0a;
    public static final byte TYPE_11 = 0x0b;
    /*** type end***/

    public NewsDetailsReport() {
        setTableName(
                AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_news_details");
        setForceReportEnabled();
        setDefaults();
    }

    /**
     * Writes all three fields before the caller's setters run, so any setter call later replaces
     * these values.
     */
    private void setDefaults() {
        set("source", SOURCE_1);
        set("action", ACTION_99);
        set("contentid", "");
    }

    public NewsDetailsReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public NewsDetailsReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public NewsDetailsReport setContentId(String contentId) {
        set("contentid", contentId);
        return this;
    }

    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; because the task holds this object, values
                // changed after reportAsync is called may still be sent.
                NewsDetailsReport.this.report();
            }
        });
    }

    /**
     * Maps an exact, case-sensitive string match to a code. For example, "0x00150101" returns
     * TYPE_9, which is 9. An unknown string, or "0x00000101", keeps the starting value TYPE_1. A
     * null argument throws NullPointerException, because Java's switch on a String dereferences
     * it.
     */
    public static byte toTypeCode(String typeString){
        byte result = TYPE_1;
        switch (typeString) {
            case "0x000c0101":
                result = TYPE_2;
                break;
            case "0x00160101":
                result = TYPE_3;
                break;
            case "0x00040101":
                result = TYPE_4;
                break;
            case "0x00020101":
                result = TYPE_5;
                break;
            case "0x00180101":
                result = TYPE_6;
                break;
            case "0x00190101":
                result = TYPE_7;
                break;
            case "0x00030101":
                result = TYPE_8;
                break;
            case "0x00150101":
                result = TYPE_9;
                break;
            case "0x00130101":
                result = TYPE_10;
                break;
            case "0x001a0101":
                result = TYPE_11;
                break;
            case "0x00000101":
            default:
                break;
        }
        return result;
    }
}
