/*
 * Callback that receives one boolean result, such as a finished report.
 */
package com.cmcm.sdk.callback;

public interface BooleanCallback {
    void onResult(boolean ret);
}
