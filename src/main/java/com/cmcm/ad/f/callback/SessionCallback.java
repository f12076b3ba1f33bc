/*
 * Receives an ad type, a placement id, two byte sizes and an info string.
 */
package com.cmcm.ad.f.callback;

public interface SessionCallback {

    void onSession(byte adType, String placeId, byte height, byte width, String info);
}
