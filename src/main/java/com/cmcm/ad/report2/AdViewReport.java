/*
 * Builds one ad view event row. The constructor picks a table name, turns on forced reporting and
 * gives each column a default through the chained setters. Callers then override columns before
 * the inherited report sends the row. Each setter stores one column through the inherited set and
 * returns this, so calls can be chained.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.NetworkUtils;
import com.cmcm.ad.utils.DeviceInfo;

public class AdViewReport extends BaseReport {

    public static final int VIEW_STATE_NONE = 0;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_1_BASE = 1;
    public static final int VIEW_TYPE_1_ALT = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_2_BASE = 2;
    public static final int VIEW_TYPE_2_ALT = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    private static final int VIEW_TIMEOUT_STEP = 9;

    public AdViewReport() {
        // The table name is the request content type plus a suffix, with "1" appended when isKind2
        // holds; for a content type x that gives x_adsdk_view or x_adsdk_view1.
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_adsdk_view";
        if (DeviceInfo.isKind2()) {
            tableName += "1";
        }

        super.setTableName(tableName);
        super.setForceReportEnabled();

        // Defaults run after the table name is set, so a new instance already carries every
        // column.
        initDefaults();
    }

    public AdViewReport setAdClick(byte val) {
        set("ad_click", val);
        return this;
    }

    public AdViewReport setFuncId(String val) {
        set("funcid", val);
        return this;
    }
    public AdViewReport setPosId(String val) {
        set("posid", val);
        return this;
    }

    public AdViewReport setAdType(int val) {
        set("adtype", val);
        return this;
    }
    public AdViewReport setAdDetail(int val) {
        set("addetail", val);
        return this;
    }
    public AdViewReport setInfocVer(int val) {
        set("infoc_ver", val);
        return this;
    }
    public AdViewReport setAction(int val) {
        set("action", val);
        return this;
    }
    // 广告的网络情况
    public AdViewReport applyNetworkCompat(int i) {
        setNetworkCompat();
        return this;
    }

    public AdViewReport setAdSource(int val) {
        set("ad_source", val);
        return this;
    }

    public AdViewReport setAdRepeatShow(int val) {
        set("ad_repeat_show", val);
        return this;
    }
    public AdViewReport setAdDisplayed(int val) {
        set("ad_displayed", val);
        return this;
    }
    // 请求的资源类型
    public AdViewReport setResType(int val) {
        set("res_type", val);
        return this;
    }
    public void initDefaults() {
        setPosId("");
        setAdType(0);
        setAdDetail(0);
        setAction(0);
        // infoc_ver is filled from VIEW_TIMEOUT_STEP, so it is written as 9.
        setInfocVer(VIEW_TIMEOUT_STEP);
        // The network type is looked up from the SDK's app context each time a report is
        // constructed.
        int netType = NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext());
        applyNetworkCompat(netType);
        setAdSource(0);
        setAdRepeatShow(0);
        setAdDisplayed(0);
        setResType(0);
        setFuncId("");
        setAdClick((byte) 0);
    }
}
