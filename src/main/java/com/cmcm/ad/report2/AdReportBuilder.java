/*
 * Chainable setters that each write one key into the row's JSON through BaseReport.set and then
 * return this. The constructor sets no table name and no force flag, so a row keeps an empty table
 * name unless a subclass sets one.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.NetworkUtils;

/**
 * @Title: AdReportBuilder.java
 * @Description: 可重写的Build类复写
 */
public class AdReportBuilder extends BaseReport {

    public static final int DEFAULT_VALUE = 0 ;
    /**
     * 默认动作实现
     */
    public static final byte ACTION_DEFAULT = 1;


    /**
     * Byte arguments are boxed and stored as JSON numbers, so a byte of 3 lands as 3 under
     * "ad_source".
     */
    public AdReportBuilder setAdSource(byte adSource) {
        set("ad_source",adSource);
        return this;
    }
    public AdReportBuilder setAction(byte action) {
        set("action",action);
        return this;
    }
    public AdReportBuilder setPosId(String posid) {
        set("posid",posid);
        return this;
    }

    public AdReportBuilder setVideoAdType(byte videoAdType) {
        set("video_ad_type",videoAdType);
        return this;
    }

    public AdReportBuilder setAdVersion(byte ad_version) {
        set("ad_version",ad_version);
        return this;
    }

    /**
     * Setting a key twice keeps only the last value, because JSONObject.put replaces an existing
     * key.
     */
    public AdReportBuilder setErrCode(int err_code) {
        set("err_code",err_code);
        return this;
    }

    /**
     * Unlike BaseReport.setNetworkCompat, this writes "network_ad" on every device, with the
     * network type read from the SDK app context.
     */
    protected AdReportBuilder applyNetworkCompat(){
        set("network_ad", NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext()));
        return this;
    }

    public AdReportBuilder setAdResult(byte adResult) {
        set("ad_result", adResult);
        return this;
    }

    public AdReportBuilder setAdState(byte adState) {
        set("ad_state", adState);
        return this;
    }

    public AdReportBuilder setSource(byte source) {
        set("source", source);
        return this;
    }

    public AdReportBuilder setSourceType(byte sourceType) {
        set("source_type", sourceType);
        return this;
    }

    public AdReportBuilder setSceneType(byte sceneType) {
        set("scene_type", sceneType);
        return this;
    }

    public AdReportBuilder setResultCode(byte resultCode) {
        set("result_code", resultCode);
        return this;
    }

    public AdReportBuilder setDetailCode(int detailCode) {
        set("detail_code", detailCode);
        return this;
    }

    public AdReportBuilder setVersion(byte version) {
        set("version", version);
        return this;
    }

    public AdReportBuilder setPosition(int position) {
        set("position", position);
        return this;
    }
}
