package com.alterel.security.accessibilitysuper.core;

/**
 * 无障碍服务异常
 */
public class AccessibilityException extends Exception {

    /**
     * Set once by the constructor; the message is passed to Exception and returned by
     * getMessage().
     */
    public final int errorCode;

    public AccessibilityException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
