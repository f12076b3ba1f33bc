package com.cmcm.cn.loginsdk.login;

import android.content.Context;

import com.cmcm.cn.loginsdk.callback.LoginStateCallback;

/**
 * One way of logging in through LoginSDK. token is what the login is made with (device key, auth code,
 * verification code) and mode the login type sent as plat; the request runs off the caller's thread.
 */
public interface LoginStrategy<T> {
    void login(Context context, String token, String mode, LoginStateCallback callback);
}
