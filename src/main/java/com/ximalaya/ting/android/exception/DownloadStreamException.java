/*
 * Checked stream-level download error built from a message only.
 */
package com.ximalaya.ting.android.exception;

/**
 * 下载的Io异常
 */
public class DownloadStreamException extends DownloadIoException {
    private static final long serialVersionUID = 1L;

    public DownloadStreamException(String message) {
        super(message);
    }

}
