/*
 * Carries an HTTP status code and message, both handed to the superclass constructor, plus a
 * response body stored through setBody.
 */
package com.ximalaya.ting.android.exception;

/**
 * 下载的Http异常
 */
public class DownloadHttpException extends StringUtils {
    private static final long serialVersionUID = 1L;
    public DownloadHttpException(int statusCode, String message, String body) {
        super(statusCode, message);
        setBody(body);
    }

}
