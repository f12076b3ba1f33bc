/*
 * Callback interface that delivers a single string result to its caller.
 */
package com.cmcm.sdk.callback;

public interface StringCallback {
    void onResult(String text);
}
