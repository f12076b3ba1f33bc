/*
 * Receives a load's start and its non-null JSON response; both methods may throw.
 */
package com.bytedance.sdk.openadsdk.core.config;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public interface LoadCallback {
    void onResponse(@NonNull JSONObject response) throws Throwable;
    void onStart() throws Throwable;
}
