package com.cmcm.cn.loginsdk.callback;

/**
 * Receives the access token of a device login or token refresh; an empty string means none was had.
 */
public interface AccessTokenObtentionCallback {
    void onObtention(String accessToken);
}
