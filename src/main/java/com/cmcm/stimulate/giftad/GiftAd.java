package com.cmcm.stimulate.giftad;

import com.google.gson.Gson;

import java.util.List;

/**
 * One install-for-coins app offered by the gift page (parsed with Gson from the page's list). adState:
 * 2 downloading, 3 downloaded, 5 installed, 6 download failed, 8 done and coins not received yet, 9 paused.
 */
public class GiftAd {
    private String packageName;
    private String downloadUrl;
    private String title;
    private String iconUrl;
    private int res_type;
    private String qys_channel;
    private String qys_sequence;
    private int adState;
    private boolean showOpenCashDlg;
    /** Whether the first download click was reported (qys report 2). */
    public transient boolean isReportDownloadClick;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRes_type() {
        return res_type;
    }

    public String getQys_channel() {
        return qys_channel;
    }

    public String getQys_sequence() {
        return qys_sequence;
    }

    public int getAdState() {
        return adState;
    }

    public void setAdState(int adState) {
        this.adState = adState;
    }

    public boolean isShowOpenCashDlg() {
        return showOpenCashDlg;
    }

    public void setShowOpenCashDlg(boolean showOpenCashDlg) {
        this.showOpenCashDlg = showOpenCashDlg;
    }

    /** The app as the JSON object handed to the gift page's script; null when there is none. */
    public static String adToJsonStr(GiftAd ad) {
        return ad == null ? null : new Gson().toJson(ad);
    }

    /** The apps as the JSON array handed to the gift page's script; null when the list is empty. */
    public static String adsToJsonArray(List<GiftAd> ads) {
        return ads == null || ads.isEmpty() ? null : new Gson().toJson(ads);
    }
}
