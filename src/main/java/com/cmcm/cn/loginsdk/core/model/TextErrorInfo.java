/*
 * ErrorInfo plus an optional detail string, which neither constructor sets. Detail stays null
 * until setDetail.
 */
package com.cmcm.cn.loginsdk.core.model;

public class TextErrorInfo extends ErrorInfo {
    private String detail;

    public TextErrorInfo() {
    }

    public TextErrorInfo(String message, int code) {
        super(message, code);
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
