/*
 * Checked download error that is an IOException through DownloadIoException; each constructor
 * passes its arguments straight to that parent.
 */
package com.ximalaya.ting.android.exception;

/**
 * 下载的异常
 */
public class DownloadException extends DownloadIoException {
    private static final long serialVersionUID = 1L;

    public DownloadException() {
        super();
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
    }
}
