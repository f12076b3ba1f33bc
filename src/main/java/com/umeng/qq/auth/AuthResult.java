/*
 * Plain holder pairing a numeric result code with a message and a data string.
 */
package com.umeng.qq.auth;

public class AuthResult {
    public String data;
    public String message;
    public int code;

    public AuthResult(int code, String msg, String data) {
        this.message = msg;
        this.code = code;
        this.data = data;
    }
}
