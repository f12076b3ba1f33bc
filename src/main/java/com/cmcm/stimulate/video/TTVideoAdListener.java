/*
 * Declares callbacks for video ad show, close, click, completion, errors and free-form actions.
 */
package com.cmcm.stimulate.video;

public interface TTVideoAdListener {
    void onVideoAdShow();

    void onVideoAdClose();

    void onVideoAdClick();

    void onAction(Object... objects);

    void onVideoComplete();

    void onError(int code, String str);

}
