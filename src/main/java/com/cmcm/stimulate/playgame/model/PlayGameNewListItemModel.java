/*
 * Data for one game list entry. Setters store raw strings, and the getters for adname, intro,
 * imgurl and adlink decode the stored value through GameUtils.getUrlDecodeString on every read.
 * Money has two views from one field, with and without a "+" prefix. PlayGameSearchAdapter reads
 * the title, icon, money, package name, adid and intro from it.
 */
package com.cmcm.stimulate.playgame.model;

import com.cmcm.stimulate.playgame.GameUtils;

public class PlayGameNewListItemModel {

    private String adid;
    private String adname;
    private String intro;
    private String appsize;
    private String imgurl;
    private String showmoney;
    private String stoptime;
    private String ustatus;
    private String unit ;
    private String adlink ;

    //竖版的数据
    private boolean isVertical ;

    private boolean isDownLoading ;

    /**
     * Returned as stored, without decoding. PlayGameSearchAdapter uses it to check download state,
     * to report clicks and to hand off the coin click.
     */
    private String pagename ;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdname() {
        return GameUtils.getUrlDecodeString(adname);
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getIntro() {
        return GameUtils.getUrlDecodeString(intro);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public String getImgurl() {
       return GameUtils.getUrlDecodeString(imgurl);
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * Returns "+" followed by the GameUtils.getShowMoney result of the same field that
     * getRealShowMoney formats without the prefix.
     */
    public String getShowmoney() {
        return "+" + GameUtils.getShowMoney(showmoney);
    }

    public String getRealShowMoney(){
        return GameUtils.getShowMoney(showmoney);
    }

    public void setShowmoney(String showmoney) {
        this.showmoney = showmoney;
    }

    public String getStoptime() {
        return stoptime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = stoptime;
    }

    public String getUstatus() {
        return ustatus;
    }

    public void setUstatus(String ustatus) {
        this.ustatus = ustatus;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAdlink() {
        return GameUtils.getUrlDecodeString(adlink);
    }

    public void setAdlink(String adlink) {
        this.adlink = adlink;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    /**
     * The boolean's accessors are named isVertical and setVertical, and the value is false until
     * set.
     */
    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }
}
