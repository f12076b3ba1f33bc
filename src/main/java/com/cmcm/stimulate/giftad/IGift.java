/*
 * The callbacks a gift-ad host provides: navigation, ad actions keyed by package name, error and
 * toast notices, and getters that return request parameters as strings.
 */
package com.cmcm.stimulate.giftad;

public interface IGift {

    void goBack();

    void close();

    int getPopupType(String result);

    void getNewAds();

    void getAdState(String getAdState);

    void updateAdToOpen(String s);

    void downloadAd(String pkgName);

    void installAd(String pkgName);

    void cancelDownloadAd(String pkgName);

    void openAd(String pkgName);

    void networkError();

    void showToast4More();

    void initAdsDownloadState(String json);

    String getXaid();

    String getKey(String key);

    String getDeviceToken();

    String getApkVersion();

    String getApkChannel();

    String getBusinessid();

    String getAppToken();

    String getTaskConfId();

    String getReportData();
}
