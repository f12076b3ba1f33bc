/*
 * State holder for an attached native ad. Its integer state constants run from -1 for none through
 * 7 for resumed, and it offers start, reset, bind and a running check.
 */
package com.cmcm.ad.render;

import com.cmcm.ad.model.NativeAd;

public interface AdStatus {
    int STATE_NONE = -1;
    int STATE_IDLE = 0;
    int STATE_START = 1;
    int STATE_LOADING = 2;
    int STATE_SHOWN = 3;
    int STATE_CLOSED = 4;
    int STATE_ERROR = 5;
    int STATE_PAUSED = 6;
    int STATE_RESUMED = 7;

    void attach(NativeAd ad);
    void reset();
    void start();
    boolean isRunning();
    Object execute(Object ...objects);
    void bind(NativeAd ad);
}
