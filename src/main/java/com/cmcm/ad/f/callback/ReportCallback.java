/*
 * Reporting hooks keyed by a type string; the Typed variants add a byte usage count, and
 * onReportPair adds a subtype.
 */
package com.cmcm.ad.f.callback;

public interface ReportCallback {
    void onReport(String type);
    void onByteReport(String type);
    void onCaseReport(String type);
    void onReportTyped(String type, byte usageCount);
    void onReportPair(String type, String subType);
    void onReportFor(String type);
    void onReportForTyped(String type, byte usageCount);
    void onReportIf(String type);
    void onReportIfTyped(String type, byte usageCount);
    void onReportInt(String type);
    void onReportNew(String type);
    void onReportTry(String type);
}
