package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenRequest {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("auth_types")
    private List<String> authTypes;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthTypes(List<String> authTypes) {
        this.authTypes = authTypes;
    }
}
