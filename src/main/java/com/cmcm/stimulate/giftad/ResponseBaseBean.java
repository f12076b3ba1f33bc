package com.cmcm.stimulate.giftad;

/**
 * The code and msg every coin-mall answer carries; code 0 is success (see NetworkErrorcode).
 */
public class ResponseBaseBean {
    private String msg;
    private int code;

    public ResponseBaseBean(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
