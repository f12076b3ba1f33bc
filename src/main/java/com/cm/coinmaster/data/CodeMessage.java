/*
 * Holds an integer code and a message, exposed only through getters.
 */
package com.cm.coinmaster.data;

public class CodeMessage {
    private int code;
    private String message;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
