/*
 * Message-and-code pair that LoginResult and TextErrorInfo extend. Its default constructor leaves
 * message null and code 0, the value ResultCode.OK holds.
 */
package com.cmcm.cn.loginsdk.core.model;

public class ErrorInfo {
    private String message;
    private int code;

    public ErrorInfo() {
    }

    public ErrorInfo(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
