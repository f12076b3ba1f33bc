/*
 * Plain mutable holder for one account's user id, session token and refresh token; all three start
 * null, and each setter stores its argument as given, with no checks.
 */
package com.cmcm.cn.loginsdk.bean;

/**
 * Auth account bean, include userId,sessionToken and refreshToken.
 */
public class LoginCredentials {

    private String userId;
    private String sessionToken;
    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
