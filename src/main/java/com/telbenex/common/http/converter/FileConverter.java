/*
 * Turns a response body into a file in the app cache directory, but only when the body wraps a
 * ProgressResponseBody that knows its request url, which supplies the file extension. The data
 * goes to a temporary name first and is renamed once fully written. Any failure along the way
 * comes back as an IOException.
 */
package com.telbenex.common.http.converter;

import android.text.TextUtils;

import com.telbenex.common.http.constants.HttpConstants;
import com.telbenex.common.http.progress.ProgressResponseBody;
import com.telbenex.common.http.utils.FileUtils;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.ItemVisibilityChecker;
import com.telbenex.keyboard.commonutils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Responsible for converting the http response body to a {@link File} instance.
 */

class FileConverter implements Converter<ResponseBody, Object> {
    @Override
    public Object convert(ResponseBody value) throws IOException {
        return convertToFile(value);
    }

    /**
     * Returns null when the body or its stream is missing, when the wrapped body is not a
     * ProgressResponseBody, when its url is empty, or when the final rename fails.
     */
    public File convertToFile(ResponseBody responseBody) throws IOException {
        File result = null;
        if (responseBody != null && responseBody.byteStream() != null) {
            try {
                //get the original request url.
                Object delegateBody = ItemVisibilityChecker.getFieldValue(responseBody, "delegate");
                if (delegateBody instanceof ProgressResponseBody) {
                    ProgressResponseBody progressResponseBody = (ProgressResponseBody) delegateBody;
                    String url = progressResponseBody.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        InputStream inputStream = responseBody.byteStream();
                        File cacheDir = StorageUtils.getCacheDir(AppContext.getInstance().getContext());
                        // A random UUID keeps names apart; if FileUtils.getFileExtension gives png
                        // for the url, the file becomes <uuid>.png and the temporary one
                        // <uuid>.png.tmp.
                        String fileName = new StringBuilder(UUID.randomUUID().toString())
                                .append(".").append(FileUtils.getFileExtension(url))
                                .toString();
                        String tempFileName = fileName + HttpConstants.tempSuffix;
                        File tempFile = new File(cacheDir, tempFileName);
                        File outputFile = new File(cacheDir, fileName);
                        FileUtils.copyStream(inputStream, new FileOutputStream(tempFile));

                        //rename to final name once the temporary file is fully written;
                        if (tempFile.renameTo(outputFile)) {
                            result = outputFile;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every exception, checked or not, is rethrown as an IOException, which matches
                // the exception convert declares.
                throw new IOException(e);
            }
        }

        return result;
    }
}
