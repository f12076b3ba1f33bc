package com.us.imp.webview;

/**
 * Outcome of one load: a status code and the URL it concerns.
 */
public final class LoadResult {
    public int code;
    public String message;

    public LoadResult(int paramInt, String paramString) {
        this.code = paramInt;
        this.message = paramString;
    }
}
