/*
 * Unchecked base for download errors, so callers need not declare it; each constructor forwards
 * its arguments to RuntimeException unchanged.
 */
package com.ximalaya.ting.android.exception;

/**
 * 下载的运行时异常
 */
public class DownloadRuntimeException extends RuntimeException {
    public DownloadRuntimeException() {
        super();
    }

    public DownloadRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DownloadRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
