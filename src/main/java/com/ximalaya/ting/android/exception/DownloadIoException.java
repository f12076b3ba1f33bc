/*
 * Checked IOException used for download errors.
 */
package com.ximalaya.ting.android.exception;

import java.io.IOException;

/**
 * 下载的Io异常
 */
public class DownloadIoException extends IOException {
    private static final long serialVersionUID = 1L;

    public DownloadIoException() {
        super();
    }

    public DownloadIoException(String message) {
        super(message);
    }

    public DownloadIoException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    public DownloadIoException(Throwable cause) {
        // The message is the cause's own message rather than its toString, and a null cause throws
        // NullPointerException here.
        super(cause.getMessage());
        initCause(cause);
    }
}
