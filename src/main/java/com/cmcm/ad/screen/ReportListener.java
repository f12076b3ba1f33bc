/*
 * Receives reports as an event name with a data type and a number, plus start and stop notices.
 */
package com.cmcm.ad.screen;

public interface ReportListener {

    void onStart();

    void onReport(String eventName, int dataType, int numValue);

    void onStop();
}
