/*
 * Saves an HTTP response body to a UUID-named file in the app's download directory, taking the
 * extension from the request URL. The body is written to a .tmp file first and renamed once the
 * copy returns, so the final name appears only after the copy has finished.
 */
package com.telbenex.common.http.converter;

import android.text.TextUtils;

import c.e;

import com.telbenex.common.http.progress.ProgressResponseBody;
import com.telbenex.common.http.util.FileUtils;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.ReflectionUtils;
import com.telbenex.keyboard.commonutils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * File response to file {@link e}
 */
class FileResponseConverter implements e<ResponseBody, File> {
    @Override
    public File do_(ResponseBody value) throws IOException {
        // A null body or stream gives null rather than an error.
        if (value == null || value.byteStream() == null) {
            return null;
        }

        File outputFile = null;
        try {
            // The URL comes from the wrapped delegate body; if it is not a ProgressResponseBody or
            // its URL is empty, nothing is written and null is returned.
            Object object = ReflectionUtils.getFieldValue(value, "delegate");
            if (object instanceof ProgressResponseBody) {
                ProgressResponseBody responseBody = (ProgressResponseBody) object;
                String url = responseBody.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    InputStream in = value.byteStream();

                    File baseDir = SystemUtils.getDownloadDir(AppContext.getInstance().getContext());
                    String targetFileName = new StringBuilder(UUID.randomUUID().toString()).append(".")
                            .append(FileUtils.getExtension(url)).toString();
                    String tmpFileName = targetFileName + ".tmp";
                    File tmpFile = new File(baseDir, tmpFileName);
                    outputFile = new File(baseDir, targetFileName);
                    FileUtils.copy(in, new FileOutputStream(tmpFile));
                    // A failed rename returns null and leaves the .tmp file on disk.
                    if (!tmpFile.renameTo(outputFile)) {
                        outputFile = null;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including reflection errors, is rethrown as an IOException.
            throw new IOException(e);
        }
        return outputFile;
    }
}
