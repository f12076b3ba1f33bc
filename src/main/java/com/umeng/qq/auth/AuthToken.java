/*
 * Holds one QQ session's openId, tokens and absolute expiry time in milliseconds.
 */
package com.umeng.qq.auth;

public class AuthToken {
    private String accessToken;
    private String openId;
    private long expireTime = -1L;
    private String refreshToken;

    public AuthToken(String mOpenId) {
        this.openId = mOpenId;
    }

    public boolean isValid() {
        return this.accessToken != null && System.currentTimeMillis() < this.expireTime;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * expire is a lifetime in seconds, so "3600" gives now plus 3,600,000 ms. A null expire leaves
     * the expiry at 0. A non-numeric value throws after the access token is already assigned.
     */
    public void saveAccessToken(String accessToken, String expire) throws NumberFormatException {
        this.accessToken = accessToken;
        this.expireTime = 0;
        if (null != expire) {
            this.expireTime = System.currentTimeMillis() + (Long.parseLong(expire) * 1000);
        }
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
