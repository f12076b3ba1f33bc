/*
 * Callback for download operations that reports completion, cancellation, or success with a
 * DownloadRuntimeException-bounded value.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.exception.DownloadRuntimeException;

public interface DownloadCallback<T extends DownloadRuntimeException> {

    public void onComplete();

    public void onCancel();

    public void onSuccess(T t);
}
