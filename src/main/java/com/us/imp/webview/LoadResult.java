package com.us.imp.webview;

/**
 * Outcome of one load: a status code and the URL it concerns.
 */
public final class LoadResult {
    public int code;
    public String message;

    public LoadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
