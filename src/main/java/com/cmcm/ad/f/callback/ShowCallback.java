/*
 * Reports a show, or a failed show, with identical parameters.
 */
package com.cmcm.ad.f.callback;

public interface ShowCallback {
    void onShow(String id, byte source, int ad, byte score, String position);

    void onShowFailed(String id, byte source, int ad, byte score, String position);
}
