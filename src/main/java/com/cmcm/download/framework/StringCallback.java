/*
 * Callback that delivers one string value through onValue.
 */
package com.cmcm.download.framework;

public interface StringCallback {
    void onValue(String path);
}
