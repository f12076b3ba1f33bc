/*
 * Receives video progress values and plain video events for a placement.
 */
package com.cmcm.ad.f.callback;

public interface AdReportCallback {

    void onVideoProgress(String placeId, byte event, int adPlatform, int ration, int progress);

    void onVideoEvent(String placeId, byte event, int ration);
}
