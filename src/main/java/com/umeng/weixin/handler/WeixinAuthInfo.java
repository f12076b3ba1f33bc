/*
 * Holds Weixin login ids and tokens in memory, mirrored to a private SharedPreferences file named
 * from a prefix. The constructor loads every field from that file. updateFromBundle overwrites
 * fields from an auth result and saves at once. The validity checks compare stored absolute expiry
 * times in milliseconds with the current clock.
 */
package com.umeng.weixin.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WeixinAuthInfo {
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN_SECONDS = "expires_in";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_RT_EXPIRES_IN = "rt_expires_in";
    private static final String KEY_UNIONID = "unionid";
    private String accessToken;
    private long expiresAt;
    private String openId;
    private SharedPreferences prefs;
    private String refreshToken;
    private long refreshTokenExpiresAt;
    private String unionId;

    public WeixinAuthInfo(Context context, String prefix) {
        prefs = null;
        // For example, prefix "abc" gives the file "abcsimple".
        prefs = context.getSharedPreferences((new StringBuilder()).append(prefix).append("simple").toString(), Context.MODE_PRIVATE);
        unionId = prefs.getString(KEY_UNIONID, null);
        openId = prefs.getString(KEY_OPENID, null);
        accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
        // Stored under expires_in but holds an absolute expiry time in epoch milliseconds, not a
        // duration; when absent it reads as 0, which counts as expired.
        expiresAt = prefs.getLong(KEY_EXPIRES_IN_SECONDS, 0L);
        refreshToken = prefs.getString(KEY_REFRESH_TOKEN, null);
        refreshTokenExpiresAt = prefs.getLong(KEY_RT_EXPIRES_IN, 0L);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public boolean isAccessTokenSet() {
        // Checks presence only; expiry is ignored.
        return !TextUtils.isEmpty(getAccessToken());
    }

    public boolean isAccessTokenValid() {
        boolean flag = false;
        boolean flag1;
        if (!TextUtils.isEmpty(accessToken)) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        // An expiry equal to the current time already counts as expired.
        if (expiresAt - System.currentTimeMillis() <= 0L) {
            flag = true;
        }
        // Valid only when the token is non-empty and the expiry lies strictly in the future.
        if (!flag1 || flag) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean isRefreshTokenValid() {
        boolean flag = false;
        boolean flag1;
        if (!TextUtils.isEmpty(refreshToken)) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        // Same rule as the access token, using the refresh expiry.
        if (refreshTokenExpiresAt - System.currentTimeMillis() <= 0L) {
            flag = true;
        }
        if (!flag1 || flag) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public void clear() {
        // The file is wiped, but unionId, openId and both expiry times stay in memory, so a later
        // save writes them back.
        prefs.edit().clear().commit();
        refreshToken = "";
        accessToken = "";
    }

    public void save() {
        prefs.edit().putString(KEY_UNIONID, unionId).putString(KEY_OPENID, openId).putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_REFRESH_TOKEN, refreshToken).putLong(KEY_RT_EXPIRES_IN, refreshTokenExpiresAt).putLong(KEY_EXPIRES_IN_SECONDS, expiresAt).commit();
    }

    public Map toMap() {
        HashMap hashmap = new HashMap();
        hashmap.put(KEY_ACCESS_TOKEN, accessToken);
        hashmap.put(KEY_UNIONID, unionId);
        hashmap.put(KEY_OPENID, openId);
        hashmap.put(KEY_REFRESH_TOKEN, refreshToken);
        // Expiry goes out as a decimal string of absolute milliseconds; the refresh token expiry
        // is not included.
        hashmap.put(KEY_EXPIRES_IN_SECONDS, String.valueOf(expiresAt));
        return hashmap;
    }

    public WeixinAuthInfo updateFromBundle(Bundle bundle) {
        // Ids are replaced only by non-empty values, so a result without ids keeps the earlier
        // ones.
        if (!TextUtils.isEmpty(bundle.getString(KEY_UNIONID))) {
            unionId = bundle.getString(KEY_UNIONID);
        }
        if (!TextUtils.isEmpty(bundle.getString(KEY_OPENID))) {
            openId = bundle.getString(KEY_OPENID);
        }
        // Both tokens are overwritten unconditionally and become null if the bundle lacks them.
        accessToken = bundle.getString(KEY_ACCESS_TOKEN);
        refreshToken = bundle.getString(KEY_REFRESH_TOKEN);
        String expiresIn = bundle.getString(KEY_EXPIRES_IN_SECONDS);
        if (!TextUtils.isEmpty(expiresIn)) {
            // Seconds become an absolute time: "7200" at a clock of 1,000,000 ms gives 7,200,000 +
            // 1,000,000 = 8,200,000. A non-numeric string throws NumberFormatException.
            expiresAt = 1000L * Long.valueOf(expiresIn).longValue() + System.currentTimeMillis();
        }
        // Read as a long under a different key. A missing key yields 0, which keeps the previous
        // refresh expiry.
        long refreshExpiresIn = bundle.getLong("refresh_token_expires");
        if (refreshExpiresIn != 0L) {
            refreshTokenExpiresAt = 1000L * refreshExpiresIn + System.currentTimeMillis();
        }
        save();
        return this;
    }
}
