package com.nornelia.stepformoney.task.withdraw.bean;

/**
 * A bare answer of the withdraw endpoints: code 0 done, otherwise msg says why.
 */
public class BaseResponseModule {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
