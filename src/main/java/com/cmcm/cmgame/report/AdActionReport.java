/*
 * Builds one row for the "gamemoneysdk_sdk_ad_action" table and sends it through ReportBase. The
 * constructor presets every column, so a row always carries the full column set even when report
 * or reportError sets only some of them. Setters write one key each and return this for chaining.
 * report and reportError refresh the network type, overwrite their own fields and send at once.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.NetworkUtil;

public class AdActionReport extends ReportBase {

    public AdActionReport() {
        super("gamemoneysdk_sdk_ad_action");
        fillDefaults();
    }

    private void fillDefaults() {
        // The presets run after the superclass constructor has created the parameter map; posid
        // starts as "app_h5", the numbers as 0 and version as 1.
        setUptime().setNetwork().setPosId("app_h5").setRawId("").setAdTitle("")
                .setApName("").setPosition((byte) 0).setVersion((byte) 1).setAction(0)
                .setErrCode(0).setPageType("").setPageName("").setAdStyle("")
                .setAdChannel("")
                .setSdkVer("");
    }

    public AdActionReport setUptime(){
        // Seconds, not milliseconds; for example, 12345 ms is stored as 12.
        putLong("uptime2", System.currentTimeMillis() / 1000L);
        return this;
    }

    public AdActionReport setPosId(String s) {
        putString("posid", s);
        return this;
    }

    public AdActionReport setRawId(String s) {
        putString("rawid", s);
        return this;
    }

    public AdActionReport setAdTitle(String s) {
        putString("adtitle", s);
        return this;
    }

    public AdActionReport setApName(String s) {
        putString("apname", s);
        return this;
    }

    public AdActionReport setPosition(byte position) {
        putByte("position", position);
        return this;
    }

    public AdActionReport setVersion(byte version) {
        putByte("version", version);
        return this;
    }

    public AdActionReport setAction(int i) {
        putInt("action", i);
        return this;
    }

    public AdActionReport setErrCode(int i) {
        putInt("errcode", i);
        return this;
    }

    public AdActionReport setNetwork() {
        // The network type is read at call time, so report and reportError store the value current
        // when sending rather than at construction.
        putInt("network", NetworkUtil.getNetworkType(AppGlobals.getAppContext()));
        return this;
    }

    public AdActionReport setPageType(String pageType) {
        putString("pagetype", pageType);
        return this;
    }

    public AdActionReport setPageName(String pageName) {
        putString("pagename", pageName);
        return this;
    }

    public AdActionReport setAdStyle(String adStyle) {
        putString("adstyle", adStyle);
        return this;
    }

    public AdActionReport setAdChannel(String adChannel) {
        putString("adchannel", adChannel);
        return this;
    }

    public AdActionReport setSdkVer(String ver){
        putString("sdk_ver", ver);
        return this;
    }

    /**
     * The byte action is widened to int. Values written earlier on the same instance stay unless
     * overwritten, so a reused instance keeps an errcode from an earlier reportError.
     */
    public void report(String apName, String rawId, String adTitle, byte action, String
            pageType,
            String pageName, String adStyle, String adChannel) {
        setNetwork()
                .setApName(apName)
                .setRawId(rawId)
                .setAdTitle(adTitle)
                .setAction(action)
                .setPageType(pageType)
                .setPageName(pageName)
                .setAdStyle(adStyle)
                .setAdChannel(adChannel)
                .reportNow();
    }

    /**
     * This leaves action, pagetype, pagename, adstyle and adchannel at their current values, which
     * are 0 or "" on a fresh instance.
     */
    public void reportError(String apName, String rawId, String adTitle, byte errCode) {
        setNetwork()
                .setApName(apName)
                .setRawId(rawId)
                .setAdTitle(adTitle)
                .setErrCode(errCode)
                .reportNow();
    }
}
