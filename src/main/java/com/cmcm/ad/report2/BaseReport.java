/*
 * Base for report rows, each kept as one JSONObject. A subclass constructor sets the table name,
 * the optional force flag and defaults, chained setters add keys through set, and report
 * serializes the object and hands it, with the table name and force flag, to ReportManager's
 * listener. Helpers read remote config to decide per-channel or random reporting.
 */
package com.cmcm.ad.report2;

import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.NetworkUtils;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.ad.utils.DeviceInfo;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: BaseReport.java
 * @Description: 上报基类
 */
public abstract class BaseReport {

    /**
     * Fallback bound for isCanReportByProbability; nextInt(1) is always 0, so a non-positive
     * probability reports every time.
     */
    protected static final int ADSDK_MAX_PROBABILITY = 1;
    protected static final byte ADSDK_DEFAULT_CTRL_VER = 1;
    protected static final int ADSDK_RANDOM_BASE_NUMBER = 0;
    protected static final int FUNC = 1;

    protected static final String ADSDK_INFOC_REPORT_SECTION = "adsdk_infoc_report";

    protected static final String KEY_AD_MAIN_LOAD_CN = "ad_main_load_cn";
    protected static final String KEY_AD_REMOTE_LOAD_CN="ad_remote_load_cn";
    protected static final String KEY_RES_LOAD_REPORT_CN="ad_res_tab_cn";

    /**
     * Used as the channel list when the config key is empty and when the list being checked is
     * empty.
     */
    protected static final String ADSDK_DEFAULT_REPORT_CN="2010007252";

    protected static final String KEY_AD_MAIN_LOAD_VER = "ad_main_load_ver";
    protected static final String KEY_AD_REMOTE_LOAD_VER="ad_remote_load_ver";
    protected static final String KEY_RES_LOAD_VER="ad_res_tab_ver";

    protected JSONObject mJsonObj = null;
    protected boolean mForceReport = false;
    protected String mTableName = "";

    public BaseReport(){
        mJsonObj = new JSONObject();
    }


    /**
     * 上报量
     * */
    protected boolean isCanReport() {
        return true;
    }

    /**
     * The package-specific step runs before toString, so any field it adds is in the sent string;
     * mForceReport is passed on as the real-time flag.
     */
    public void report(){
        if(mJsonObj != null){
            fixParams();
            String jsStr = mJsonObj.toString();
            ReportManager.getInstance().getAdListener().recordFlag(mTableName, jsStr,mForceReport);
        }
    }

    /**
     * 特例修改适配
     */
    private void fixParams(){
        // For one host package name only, a "datatime" field in epoch seconds is added (12345678
        // ms gives 12345). Exceptions are printed and the row is still sent.
        try {
            String packageName = AdServiceLocator.getSdk().getAppInfo().getPackageName();
            if ("com.nornelia.stepformoney".equals(packageName)) {
                long time = System.currentTimeMillis() / 1000;
                mJsonObj.put("datatime", time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null keys or values are skipped without error, and a JSONException is only printed, so a bad
     * field never stops a report.
     */
    protected void set(String key, Object value) {
        if (mJsonObj != null && value != null && key!=null) {
            try {
                mJsonObj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    protected void setForceReportEnabled() {
        this.mForceReport = true;
    }


    protected void setTableName(String name){
        this.mTableName = name;
    }


    /**
     * An empty key skips the remote lookup and returns the default list; otherwise the value is
     * read from the adsdk_infoc_report section, with the default as fallback.
     */
    protected String getCloudReportCn(String key){
        String defValue = ADSDK_DEFAULT_REPORT_CN;
        if(TextUtils.isEmpty(key)){
            return defValue;
        }
        return RemoteConfigHelper.getString(FUNC,ADSDK_INFOC_REPORT_SECTION,key,defValue);
    }


    protected int getCloundReportVer(String key){
        int value = ADSDK_DEFAULT_CTRL_VER;
        if(!TextUtils.isEmpty(key)){
            value = RemoteConfigHelper.getInt(FUNC,ADSDK_INFOC_REPORT_SECTION,key,ADSDK_DEFAULT_CTRL_VER);
        }
        return value;
    }

    /**
     * 当前channelcn是否在cn中是否可用默认上报
     * @param cn
     * @return
     */
    protected boolean isCurrentChannelCanAllReport(String cn){
        // When the app info says online, this returns true at once. Otherwise cn is a comma list:
        // channel "B" with cn "A,B" returns true, channel "C" returns false, and a list equal to
        // the channel also returns true.
        boolean canReport = true;
        boolean isSkip = AdServiceLocator.getSdk().getAppInfo().isOnline();
        if (!isSkip) {
            String channel = AdServiceLocator.getSdk().getAppInfo().getChannelId();
            cn = TextUtils.isEmpty(cn)? ADSDK_DEFAULT_REPORT_CN :cn;
            if (!cn.equals(channel)){
                String[] channelCns = cn.split(",");
                if (channelCns != null && channelCns.length != 0){
                    for (String channelCn : channelCns){
                        if (!TextUtils.isEmpty(channelCn) &&
                                channelCn.equals(channel)){
                            return canReport;
                        }
                    }
                    canReport = false;
                }else{
                    canReport = false;
                }
            }
        }
        return canReport;
    }

    protected boolean isCanReportByProbability(int pro){
        boolean canReport = false;
        // For pro 20, the row goes through only when nextInt(20) gives 0, which is about 1 call in
        // 20.
        pro = pro<=0 ? ADSDK_MAX_PROBABILITY:pro;
        canReport = ADSDK_RANDOM_BASE_NUMBER == (new Random().nextInt(pro));
        return canReport;
    }


    protected void setNetworkCompat(){
        // Kind 2 devices get "network", devices that are neither kind 2 nor kind 1 get
        // "network_ad", and kind 1 devices get no network field.
        if (DeviceInfo.isKind2()) {
            set("network", NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext()));
        } else if (!DeviceInfo.isKind1()) {
            set("network_ad", NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext()));
        }
    }

}
