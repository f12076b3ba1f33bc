/*
 * Callback contract for reporting ad events of a placement, in a short and a detailed form.
 */
package com.cmcm.ad.f.callback;

public interface AdEventReporter {

    void onAdEvent(String placeId, String ration, String adId, int ad);

    void onAdEventDetailed(String placeId, String ration, byte callSource, int adPlatform,
                           int source, int time, int code, int value);
}
