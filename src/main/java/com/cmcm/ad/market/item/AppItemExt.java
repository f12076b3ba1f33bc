package com.cmcm.ad.market.item;

/**
 * A recommended app of the market pages: its web page, store link, report URL and display data.
 */
public class AppItemExt {

    public String webUrl;
    public String reportUrl;
    public int actionType;

    private String gpUrl;
    private String pkgName;
    private String appTitle;
    private String icon;

    public AppItemExt(String pkgName, String appTitle, String icon, String gpUrl) {
        this.pkgName = pkgName;
        this.appTitle = appTitle;
        this.icon = icon;
        this.gpUrl = gpUrl;
    }

    public String getGpUrl() {
        return gpUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getIcon() {
        return icon;
    }
}
