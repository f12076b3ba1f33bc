/*
 * Concatenates docId between a fixed documentation address prefix and query suffix.
 */
package com.umeng.log;

public class DocUrls {
    public static String buildDocUrl(String docId) {
        return "https://developer.umeng.com/docs/66632/detail/" + docId + "?um_channel=sdk";
    }
}
