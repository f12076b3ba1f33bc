/*
 * Keeps one shared QQ login client per process and routes authorization through it. Authorization
 * happens either in the installed app (SsoAuthorizer) or in a web flow (WebAuthorizer), both
 * seeded with the client's current token. Activity results and incoming intents are forwarded
 * statically to AuthDispatcher. Token saving and logout write through to the same AuthToken held
 * by the client.
 */
package com.umeng.qq.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.umeng.socialize.utils.DeviceUtils;

public class AuthManager {
    private static AuthManager instance;
    private QQAuth client;

    private AuthManager(String appId, Context context) {
        this.client = QQAuth.create(appId, context);
    }

    /**
     * Returns the cached manager unless there is none, reset has cleared its client, or the given
     * appId differs from the cached token's openId. In that last case the old token is cleared
     * before a fresh client is built.
     */
    public static synchronized AuthManager getInstance(String appId, Context context) {
        AuthManager authManager;
        synchronized (AuthManager.class) {
            if (instance == null || instance.client == null) {
                instance = new AuthManager(appId, context);
            } else if (!appId.equals(instance.getOpenId())) {
                instance.logout();
                instance = new AuthManager(appId, context);
            }
            authManager = instance;
        }
        return authManager;
    }

    /**
     * Does nothing once reset has nulled the client, so the listener is never called in that
     * state.
     */
    public void authorize(Activity activity, Bundle params, AuthCallback listener) {
        if (this.client != null) {
            new SsoAuthorizer(activity, this.client.getToken()).authorize(activity, params, listener);
        }
    }

    public void authorizeWeb(Activity activity, Bundle params, AuthCallback listener) {
        if (this.client != null) {
            new WebAuthorizer(activity, this.client.getToken()).authorize(activity, params, listener);
        }
    }

    public String getOpenId() {
        return this.client.getToken().getOpenId();
    }

    public void logout() {
        // Passing "0" as the lifetime sets the expiry to the current time, and the access token
        // becomes null, so isValid reports false afterwards.
        this.client.getToken().saveAccessToken((String) null, "0");
        this.client.getToken().setRefreshToken((String) null);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, AuthCallback listener) {
        return AuthDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data, listener);
    }

    public static void handleIntent(Intent intent, AuthCallback listener) {
        AuthDispatcher.getInstance().dispatchIntent(intent, listener);
    }

    public void saveAccessToken(String token, String expires) {
        this.client.getToken().saveAccessToken(token, expires);
    }

    public void saveRefreshToken(String token) {
        this.client.getToken().setRefreshToken(token);
    }

    // True if the HD client, TIM, or a supported mobile QQ is available
    public boolean isQQInstalled(Activity activity) {
        return (QQInstallChecker.isInstalled(activity) && DeviceUtils.getVersionName("com.tencent.minihd.qq", activity) != null) || !TextUtils.isEmpty(DeviceUtils.getVersionName("com.tencent.tim", activity)) || (!TextUtils.isEmpty(DeviceUtils.getVersionName("com.tencent.mobileqq", activity)) && QQVersionChecker.isSupported(activity));
    }

    public int requestAuth(Activity activity, String oauthScope, AuthCallback listener) {
        return this.client.login(activity, oauthScope, listener);
    }

    public AuthToken getSession() {
        return this.client.getToken();
    }

    /**
     * Clears the shared instance so the next getInstance builds a new client; authorize and
     * authorizeWeb on this object then do nothing.
     */
    public void reset() {
        instance = null;
        this.client = null;
    }
}
