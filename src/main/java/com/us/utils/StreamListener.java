/*
 * Turns an HTTP response into a file for a wrapped AdListener. onResponse rejects a body whose
 * declared length is not positive or is over 30 MiB, or when tempDir has less free space than
 * twice that length. Otherwise it copies the stream into a file named by the current time and
 * passes it to listener.onFile. Each failure, including those given to onFailure, goes to the
 * listener through HttpUtils.resolve with an AdError2 code, and a partly written file is deleted.
 */
package com.us.utils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The HTTP response handler, responsible for streaming the response body into a temporary file
 * and calling the listener for further processing.
 */
final class StreamListener implements AdListener {
    final File tempDir;
    final AdListener listener;
    final String tag;
    /**
     * 30 MiB limit on the declared length. onResponse treats a non-positive limit as unlimited.
     */
    final long maxSize = 30 * 1024 * 1024L;
    StreamListener(File tempDir, AdListener listener, String tag) {
        super();
        this.tempDir = tempDir;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public final void onResponse(int code, InputStream instream, String contentEncoding, int length) {
        long maxFileSize = maxSize > 0 ? maxSize : Long.MAX_VALUE;
        // A zero or negative declared length fails with the same size error as an oversize one.
        if (length <= 0 || length > maxFileSize) {
            HttpUtils.resolve(listener, AdError2.NETWORK_MAX_SIZE_ERROR);
            return;
        }

        AdLogger.logDebugWithTag("Networking", "to create tmp file");
        File file = null;

        // length * 2 is int arithmetic; with length capped at 30 MiB it is at most 62914560, so it
        // cannot overflow.
        if (tempDir == null || DimensionUtils.availableBytes(tempDir) < length * 2) {
            HttpUtils.resolve(listener, AdError2.NETWORK_DISK_SPACE_ERROR);
            return;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // A plain file at the tempDir path is deleted so that mkdirs can create the directory
            // there.
            if (!tempDir.isDirectory()) {
                tempDir.delete();
            }
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            file = new File(tempDir.getAbsolutePath() + File.separator +
                    System.currentTimeMillis());
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            DimensionUtils.copyStream(instream, bos);
            // The listener takes the file from here; it is deleted only if writing or onFile
            // throws.
            if (listener != null) {
                listener.onFile(file);
            }
        } catch (Throwable t) {
            HttpUtils.resolve(listener, AdError2.NETWORK_OTHER_ERROR.
                    withMessage(t.getMessage()));
            if (file != null) {
                file.delete();
            }
        } finally {
            DimensionUtils.closeQuietly(fos);
            DimensionUtils.closeQuietly(bos);
        }
    }

    /**
     * Transport failures go through the same HttpUtils.resolve route as the local errors above,
     * unchanged.
     */
    @Override
    public final void onFailure(int code, AdError2 error) {
        HttpUtils.resolve(listener, error);
    }
}
