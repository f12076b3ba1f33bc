/*
 * Holds a download response: status, message, download type and app URL, with the URL stored raw
 * and decoded through GameUtils.getUrlDecodeString on each read.
 */
package com.cmcm.stimulate.playgame.model;

import com.cmcm.stimulate.playgame.GameUtils;

public class PlayGameDownloadDetailModel {

    private int status;
    private String APPUrl;
    private String DownType;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Decoding runs on every call, and the stored field stays in its raw form as passed to the
     * setter.
     */
    public String getAPPUrl() {
        return GameUtils.getUrlDecodeString(APPUrl);
    }

    public void setAPPUrl(String APPUrl) {
        this.APPUrl = APPUrl;
    }

    public String getDownType() {
        return DownType;
    }

    public void setDownType(String DownType) {
        this.DownType = DownType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
