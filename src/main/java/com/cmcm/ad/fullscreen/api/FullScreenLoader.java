/*
 * One ad source that loads asynchronously into a listener and identifies itself by a byte type.
 */
package com.cmcm.ad.fullscreen.api;

public interface FullScreenLoader {

    void loadAd(boolean isPreload, int screenOrientation, FullScreenLoadListener listener);

    byte getLoaderType();
}
