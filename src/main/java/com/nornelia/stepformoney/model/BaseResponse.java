package com.nornelia.stepformoney.model;

/**
 * The app backend's answer envelope: code 0 is success, msg says why not.
 */
public class BaseResponse {
    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
