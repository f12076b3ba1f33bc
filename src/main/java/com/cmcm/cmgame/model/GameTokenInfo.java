package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

public class GameTokenInfo {
    @SerializedName("token")
    private String token;
    /** 过期时间，秒 */
    @SerializedName("expire_time")
    private long expireTime;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
