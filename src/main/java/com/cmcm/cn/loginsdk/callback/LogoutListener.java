package com.cmcm.cn.loginsdk.callback;

/**
 * Told by LoginSDK.logout before the server logout is sent.
 */
public interface LogoutListener {
    void onProcessLogout();
}
