/*
 * Callback that delivers one string value through onText.
 */
package com.cmcm.download.framework;

public interface TextCallback {
    void onText(String icon);
}
