package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

/**
 * {"ret":0,"msg":"ok","data":{...}}
 */
public class ApiResponse<T> {
    @SerializedName("ret")
    private int ret = -1;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return ret == 0;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
