/*
 * Callbacks for an interstitial ad's load, percent progress, show, click and failure.
 */
package com.us.api;

public interface InterstitialAdListener {
    public void onLoaded();

    public void onProgress(int percent);

    public void onShow();

    public void onClick();

    public void onFail();
}
