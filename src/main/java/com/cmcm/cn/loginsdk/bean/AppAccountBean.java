package com.cmcm.cn.loginsdk.bean;

/**
 * The app id, salt and plat saved by AppSaveAccountInfoUtils.
 */
public class AppAccountBean {
    private String appId;
    private String appSalt;
    private String appPlat;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSalt() {
        return appSalt;
    }

    public void setAppSalt(String appSalt) {
        this.appSalt = appSalt;
    }

    public String getAppPlat() {
        return appPlat;
    }

    public void setAppPlat(String appPlat) {
        this.appPlat = appPlat;
    }
}
