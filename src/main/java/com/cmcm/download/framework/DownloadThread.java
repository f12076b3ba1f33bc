/*
 * Runs one download task on its own thread. run prepares state and a wake lock, tries to resume
 * from a partial file on disk, and otherwise sends an asynchronous OkHttp request whose callback
 * drives the rest. handleResponse decides for each response whether to re-request (after a 304,
 * changed validators or a redirect), end with a status, or accept the body. An accepted body goes
 * through processResponseHeaders, which fixes the target path and records headers in the provider,
 * then writeResponseBody streams bytes into the file while a cache file tracks the offset reached.
 * status, currentBytes, etag, url and filePath are fields shared by these steps and the callback
 * thread, and finish writes the outcome.
 */
package com.cmcm.download.framework;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.download.db.DbStatusHelper;
import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.DownloadFiles;
import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.file.DownloadLogger;
import com.cmcm.download.task.FileTarget;
import com.cmcm.download.task.TaskInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadThread extends Thread {
    private static String TAG = "DownloadThread2";

    /**
     * Number of byte ranges writeResponseBody splits the body into, and of cache files
     * deleteCacheFiles removes; with 1 the single range covers the whole body.
     */
    private final int threadCount = 1;
    private TaskInfo downloadInfo;
    private int redirectCount;
    /**
     * URLs already followed by handleRedirect; meeting one again ends the download with status
     * 493, so a redirect loop cannot repeat.
     */
    private final Set<String> redirectedUrls = new HashSet<String>();
    private String lastModified;
    private String etag;
    /**
     * Bytes present in the output file: seeded from the partial file's length on resume and
     * increased by each write in downloadRange.
     */
    private int currentBytes;
    /**
     * currentBytes value last written to the provider, used to throttle progress updates.
     */
    private int lastReportedBytes;
    /**
     * True while an existing partial file is being continued; it adds the Range and validator
     * headers and makes handleResponse accept 206 instead of 200.
     */
    private boolean resumable;
    private String url;
    private String filePath;
    private File outputFile;
    private String acceptRanges;
    private String contentDisposition;
    private String contentLength;
    private String contentLocation;
    private String mimeType;
    private String transferEncoding;

    private Context context;
    /**
     * Code that finish and notifyStatusChanged write to the provider; it starts at 491 and keeps
     * that value unless a later step sets another.
     */
    private int status;
    private long lastUpdateTime = 0;

    /**
     * Checked by finish: when set, finish releases the wake lock but neither touches the file nor
     * writes the final record.
     */
    private boolean noNotify;
    private Uri uri;

    private boolean wroteData;

    /**
     * Retry request and delay filled by the failure handlers and written into the record by
     * writeDownloadRecord.
     */
    private boolean needRetry = false;
    private int retryDelay = 0;

    /**
     * Partial wake lock held from setUp until finish releases it, keeping the CPU awake while the
     * request is in flight.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Only stores the context and task; network, file and provider work begins in run on the new
     * thread.
     */
    public DownloadThread(Context context, TaskInfo info) {
        this.status = 491;
        this.outputFile = null;
        this.noNotify = false;
        this.url = null;
        this.etag = null;
        this.lastModified = null;
        this.wroteData = false;
        this.currentBytes = 0;
        this.lastReportedBytes = 0;
        this.resumable = false;
        this.acceptRanges = null;
        this.contentDisposition = null;
        this.contentLength = null;
        this.contentLocation = null;
        this.transferEncoding = null;

        this.context = context;
        this.downloadInfo = info;

        needRetry = false;
        retryDelay = 0;

    }

    /**
     * Marks the task with status 194 in the provider, lowers this thread's priority, takes the
     * wake lock and copies request inputs out of the task. The task's fileName is the request URL
     * and its name is the starting output path that resumePartialDownload examines next.
     */
    private void setUp() {

        Uri jobUri = ContentUris.withAppendedId(DownloadProvider.getContentUri(context), downloadInfo.taskId);
        DownloadDBProxy.setItemStatus(context, jobUri, 194);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExampleDownloadManager");
        wakeLock.acquire();

        this.filePath = downloadInfo.name;
        this.redirectCount = downloadInfo.priority;
        this.url = downloadInfo.fileName;
        // Normalized here so a server Content-Type is consulted only when the task supplied none.
        this.mimeType = normalizeMimeType(downloadInfo.mimeType);
        this.uri = Uri.parse(DownloadProvider.getContentUri(context) + "/" + downloadInfo.taskId);
        this.currentBytes = 0;
        // Empty validators count as absent in isContentChanged; resumePartialDownload replaces
        // them when it resumes.
        this.etag = "";
        this.lastModified = "";

        // Set here and cleared in finish, so it stays true while the download is active.
        this.downloadInfo.cancelled = true;

    }

    /**
     * Runs setUp, then either ends early through resumePartialDownload or starts the request
     * chain; run returns right after enqueueing and the rest runs in OkHttp callbacks.
     */
    public void run() {
        DownloadLogger.logInfo(TAG, String.format("enter DownloadThread.run(), pkgName:%s, URL:%s", downloadInfo.savePath,
                downloadInfo.fileName));

        // Returning before setUp means no wake lock is taken and finish is not needed.
        if (TextUtils.isEmpty(downloadInfo.fileName)) {
            DownloadLogger.logError(TAG, "mInfo.mUri is null.");
            return;
        }
        setUp();

        // resumePartialDownload returns true only when it has already called finish.
        if (!resumePartialDownload()) {
            sendRequest(true);
        }
    }

    /**
     * Builds and enqueues a GET for the current url. head is true only for the first request of a
     * resume, adding If-None-Match and If-Modified-Since so the server may answer 304; later
     * requests pass false. Each response re-enters handleResponse, so redirects and restarts form
     * a chain of asynchronous calls.
     */
    private void sendRequest(boolean head) {

        Request.Builder builder = new Request.Builder().url(this.url);

        // The task's displayName is sent as the Cookie header value.
        if (downloadInfo.displayName != null) {
            builder.addHeader("Cookie", downloadInfo.displayName);
        }
        if (resumable) {
            if (head) {
                if (this.etag != null) {
                    builder.addHeader("If-None-Match", this.etag);
                }
                if (this.lastModified != null) {
                    builder.addHeader("If-Modified-Since", this.lastModified);
                }
            }
            // The range starts at currentBytes, so a 1000-byte partial file asks for bytes=1000-
            // and the server sends only the missing tail.
            builder.addHeader("RANGE", "bytes=" + currentBytes + "-");
        }
        Request request = builder.build();
        // A new client is built per request; enqueue returns at once and the callbacks below run
        // on another thread.
        final Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "IOException trying to execute request for " + downloadInfo.fileName + " : " + e);
                // Picks a retry or final failure status from network state and retry count before
                // finish records it.
                handleConnectionFailure();
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // handleResponse returns false when it has already re-sent, finished or rejected
                // the response; then the body is only closed here.
                if (handleResponse(response.headers(), response.code())) {
                    try {
                        // A false return still passes through finally, so finish records the
                        // status processResponseHeaders set.
                        if (!processResponseHeaders(response.headers())) {
                            return;
                        }
                        writeResponseBody(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Log.d(TAG, "onResponse finally ");
                        closeQuietly(response.body());// 关闭原下载的stream
                        finish();// 完成下载后的工作
                    }
                } else {
                    closeQuietly(response.body());
                }
            }

        });

    }

    /**
     * Compares response validators with the stored ones. An empty or null stored etag or
     * lastModified counts as a match, so with both empty (as after setUp or resetDownload) the
     * result is false; stored etag "a" against a response ETag "b" returns true. Null headers also
     * count as changed.
     */
    private boolean isContentChanged(Headers headers) {
        if (headers != null) {
            String newEtag = headers.get("ETag");
            if (TextUtils.isEmpty(this.etag) || this.etag.equals(newEtag)) {
                String newLastModified = headers.get("Last-Modified");
                if (TextUtils.isEmpty(this.lastModified) || this.lastModified.equals(newLastModified)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Checks run in a fixed order: a 304 on a resume re-sends without validators; changed
     * validators wipe the partial data and restart; a 503 with fewer than 5 retries schedules a
     * retry; redirects re-send to the new location. Only then is the code checked: 200 for a fresh
     * download, 206 for a resume, anything else ends with a mapped status. True means the body
     * should be written.
     */
    private boolean handleResponse(Headers headers, int responseCode) {
        if (headers == null)
            return false;
        DownloadLogger.logDebug(TAG, "response code = " + responseCode + "; continueDownload = " + resumable);
        // The repeat keeps resumable and so the Range header, but drops the conditional headers.
        if (resumable && responseCode == 304) {
            sendRequest(false);
            return false;
        } else if (isContentChanged(headers)) {
            resetDownload();
            sendRequest(false);
            return false;
        } else if (responseCode == 503 && downloadInfo.retryCount < 5) {
            handleServiceUnavailable(headers);
            finish();
            return false;
        } else {
            if (responseCode == 301 || responseCode == 302
                    || responseCode == 303 || responseCode == 307) {
                // On false, handleRedirect has already set status 493 or 400.
                if (!handleRedirect(headers)) {
                    finish();
                    return false;
                }
                // Re-sent without conditional headers to the url handleRedirect just resolved.
                sendRequest(false);
                return false;
            }
            // A server that ignores Range answers 200 to a resume; that goes through
            // setStatusFromCode and resetDownload, so the partial file is deleted.
            if (!resumable) {
                if (responseCode == 200) {
                } else {
                    setStatusFromCode(responseCode);
                    resetDownload();
                    finish();
                    return false;
                }
            } else {
                if (responseCode == 206) {
                } else {
                    setStatusFromCode(responseCode);
                    resetDownload();
                    finish();
                    return false;
                }
            }
        }
        return true;
    }

    // 重置、删除下载的内容
    private void resetDownload() {
        // Returns to a from-scratch state: clears validators and counters, removes range cache
        // files and the output file, and empties filePath so processResponseHeaders sets a new
        // one.
        resumable = false;
        etag = "";
        lastModified = "";
        currentBytes = 0;
        lastReportedBytes = 0;
        // Called before filePath is cleared so getDownloadDir still resolves to the directory the
        // cache files were written into.
        deleteCacheFiles();// 删除子线程的下载缓存文件.
        if (!TextUtils.isEmpty(filePath)) {
            File _file = new File(filePath);
            if (_file.exists()) {
                _file.delete();
            }
            filePath = "";
        }
    }

    /**
     * For a fresh download, stores response headers in fields, opens the target through
     * DownloadFiles to get its path, and writes path, validators, MIME type and total size to the
     * provider. A false return stops the body from being written; status holds the reason wherever
     * one is set.
     */
    private boolean processResponseHeaders(Headers headers) {
        if (headers == null) {
            return false;
        }

        // A resumed download keeps the validators and size restored by resumePartialDownload.
        if (resumable) {
            // don't need to update headers when download is resumed.
            return true;
        }

        acceptRanges = headers.get("Accept-Ranges");
        contentDisposition = headers.get("Content-Disposition");
        contentLocation = headers.get("Content-Location");

        if (mimeType == null) {
            mimeType = normalizeMimeType(headers.get("Content-Type"));
        }

        etag = headers.get("ETag");
        lastModified = headers.get("Last-Modified");
        transferEncoding = headers.get("Transfer-Encoding");

        // With Transfer-Encoding present, contentLength is left unchanged.
        if (transferEncoding == null) {
            contentLength = headers.get("Content-Length");
        } // if transfer-encoding is set, don't use content-length

        // for debug headers
        Log.v(TAG, "Accept-Ranges: " + acceptRanges);
        Log.v(TAG, "Content-Disposition: " + contentDisposition);
        Log.v(TAG, "Content-Length: " + contentLength);
        Log.v(TAG, "Content-Location: " + contentLocation);
        Log.v(TAG, "Content-Type: " + mimeType);
        Log.v(TAG, "ETag: " + etag);
        Log.v(TAG, "Transfer-Encoding: " + transferEncoding);
        Log.v(TAG, "Last-Modified: " + lastModified);

        // Size is known when Content-Length is present or the body is chunked; no Content-Length
        // and no Transfer-Encoding gives noSizeInfo true.
        boolean noSizeInfo = contentLength == null && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));
        // Tasks whose allowMobile is false reject a body of unknown size with status 411.
        if (!downloadInfo.allowMobile && noSizeInfo) {
            status = 411;
            return false;
        }

        FileTarget dlFile = null;

        try {
            // Content-Length is parsed as an int here and again below; 0 is passed when it is
            // missing.
            dlFile = DownloadFiles.openDownloadFile(context, downloadInfo.fileName, downloadInfo.referer, contentDisposition,
                    contentLocation, mimeType, downloadInfo.status, (contentLength != null) ? Integer.parseInt(contentLength) : 0);
        } catch (FileNotFoundException exc) {
            status = 563;
            exc.printStackTrace();
        }

        if (dlFile == null) {
            return false;
        }

        // A target without a stream carries its failure code in mode, which becomes the status.
        if (dlFile.stream == null) {
            status = dlFile.mode;
            return false;
        }

        try {
            // Only the path is kept; downloadRange reopens the file with RandomAccessFile.
            dlFile.stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        filePath = dlFile.path;

        ContentValues values = new ContentValues();
        values.put("_data", filePath);
        if (etag != null) {
            values.put("etag", etag);
        }
        if (lastModified != null) {
            // Last-Modified is stored in the referer column, and total_bytes gets -1 when no
            // length is known.
            values.put("referer", lastModified);
        }
        if (mimeType != null) {
            values.put("mimetype", mimeType);
        }
        values.put("total_bytes", (contentLength != null) ? Integer.parseInt(contentLength) : -1);
        DownloadDBProxy.updateItem(context, uri, values);
        return true;
    }

    /**
     * Maps an unaccepted HTTP code to a status: codes DbStatusHelper treats as failures pass
     * through, other 3xx become 493, a 200 on a resume becomes 412, and anything else becomes 494.
     */
    private void setStatusFromCode(int responseCode) {
        if (DbStatusHelper.isFailureStatus(responseCode)) {
            status = responseCode; // make sure that this code is in
            // the range
            // of recognized error codes
        } else if (responseCode >= 300 && responseCode < 400) {
            status = 493;
        } else if (resumable && responseCode == 200) {
            status = 412;
        } else {
            status = 494;
        }
    }

    /**
     * Marks a retry with status 193 and turns Retry-After seconds into retryDelay milliseconds:
     * clamped to 30..86400, plus 0 to 30 random seconds, times 1000. Retry-After 10 becomes 30,
     * plus say 12, giving 42000. A negative value gives 0; a missing or non-numeric header leaves
     * retryDelay as it was.
     */
    private void handleServiceUnavailable(Headers headers) {
        status = 193;
        needRetry = true;

        String retryAfter = headers.get("Retry-After");
        try {
            if (retryAfter != null) {
                retryDelay = Integer.parseInt(retryAfter);
                if (retryDelay < 0) {
                    retryDelay = 0;
                } else {
                    if (retryDelay < 30) {
                        retryDelay = 30;
                    } else if (retryDelay > 24 * 60 * 60) {
                        retryDelay = 24 * 60 * 60;
                    }
                    retryDelay += DownloadFiles.random.nextInt(31);
                    retryDelay *= 1000;
                }
            }
        } catch (NumberFormatException ex) {
        } // ignored - retryDelay keeps its value in this case.
    }

    /**
     * Resolves Location against the task's fileName URL and stores the result in url. A missing
     * Location or a url already in redirectedUrls gives status 493; a URISyntaxException gives
     * 400.
     */
    private boolean handleRedirect(Headers headers) {
        String location = headers.get("Location");
        if (location == null || !redirectedUrls.add(url)) {
            status = 493;
            return false;
        }

        if (location != null) {
            URI uri;
            try {
                uri = new URI(downloadInfo.fileName);
                uri = uri.resolve(new URI(location));
            } catch (URISyntaxException e) {
                status = 400;
                return false;
            }
            url = uri.toString();
            // redirectCount starts from the task's priority (see setUp) and is packed into the
            // method column by writeDownloadRecord.
            redirectCount++;
        }
        return true;
    }

    /**
     * Common end of a download: releases the wake lock, removes range cache files on status 200,
     * then, unless noNotify is set, deletes the output file on a failure status or syncs it on
     * success, and records the result through notifyStatusChanged.
     */
    private void finish() {
        DownloadLogger.logInfo(TAG, String.format("enter DownloadThread.run finally. bReEntryNoNotify:%b", noNotify));
        // Clears the flag set in setUp.
        downloadInfo.cancelled = false;

        if (wakeLock != null) {
            wakeLock.release();
            // Nulled so a second finish call skips the release.
            wakeLock = null;
        }
        if (status == 200) {
            deleteCacheFiles();
        }
        if (!noNotify) {
            if (null != filePath) {
                if (DbStatusHelper.isFailureStatus(status)) {
                    File f = new File(filePath);
                    f.delete();
                    filePath = null;
                } else if (DbStatusHelper.isSuccessStatus(status)) {
                    FileOutputStream stream = null;
                    try {
                        // Append mode leaves the contents untouched while giving a descriptor
                        // whose data can be synced to storage.
                        stream = new FileOutputStream(filePath, true);
                        stream.getFD().sync();
                    } catch (FileNotFoundException ex) {
                        Log.w(TAG, "file " + filePath + " not found: " + ex);
                    } catch (SyncFailedException ex) {
                        Log.w(TAG, "file " + filePath + " sync failed: " + ex);
                    } catch (IOException ex) {
                        Log.w(TAG, "IOException trying to sync " + filePath + ": " + ex);
                    } catch (RuntimeException ex) {
                        Log.w(TAG, "exception while syncing file: ", ex);
                    } finally {
                        // always close the stream
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
            // redirectCount is passed in the last_mod slot and wroteData in the isTicker slot.
            notifyStatusChanged(status, needRetry, retryDelay, redirectCount, wroteData, filePath, url, mimeType, downloadInfo.visible);
        }
    }

    /**
     * Splits the body length into threadCount ranges and calls downloadRange for each in turn on
     * this thread; the last range's end absorbs any remainder. With threadCount 1 and a 5000-byte
     * body the single range is 0 to 4999.
     */
    private void writeResponseBody(Response response) {
        try {
            long contentLength = response.body().contentLength();

            outputFile = new File(filePath);

            long byteRangeSize = contentLength / threadCount;
            for (int i = 0; i < threadCount; i++) {
                long startPosition = i * byteRangeSize;
                long endPosition = ((i + 1) * byteRangeSize) - 1;

                if (i == (threadCount - 1)) {
                    endPosition = contentLength - 1;
                }
                downloadRange(startPosition, endPosition, i, response);// 根据请求的range，在目标文件的对应的区间写入下载的数据
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between resuming and starting over from the file at filePath. It returns true only
     * after calling finish itself: the path lies outside the download directory (562) or the file
     * already reaches sizeLimit (200). An empty file is deleted; a non-empty one sets currentBytes
     * to its length and restores validators so sendRequest adds Range and conditional headers. A
     * missing path or file goes through resetDownload.
     */
    private boolean resumePartialDownload() {
        if (this.filePath != null) {
            if (!DownloadFiles.isInDownloadDirectory(this.filePath, this.context)) {
                this.status = 562;
                finish();
                return true;
            }
            File file = new File(this.filePath);
            if (file.exists()) {
                long fileLength = file.length();

                if (fileLength == 0) {
                    file.delete();
                    this.filePath = null;
                } else {
                    this.currentBytes = (int) fileLength;

                    if (downloadInfo.sizeLimit > 0 && currentBytes >= downloadInfo.sizeLimit) {
                        status = 200;
                        noNotify = false;

                        DownloadLogger.logInfo(
                                TAG,
                                String.format("exit DownloadThread.run. finalStatus:%d, total:%d, sofar:%d", status, downloadInfo.sizeLimit,
                                        currentBytes));
                        finish();
                        return true;
                    }

                    // A sizeLimit other than -1 becomes the expected length that finishTransfer
                    // checks against.
                    if (downloadInfo.sizeLimit != -1) {
                        contentLength = Long.toString(downloadInfo.sizeLimit);
                    }

                    // The task's url and speed fields are used as the stored ETag and
                    // Last-Modified for the conditional request.
                    etag = downloadInfo.url;
                    lastModified = downloadInfo.speed;
                    resumable = true;
                }
            } else {
                resetDownload();
            }
        } else {
            resetDownload();
        }
        // Progress throttling is measured from here, so bytes already on disk do not trigger an
        // early update.
        lastReportedBytes = currentBytes;
        return false;
    }

    /**
     * Runs at end of stream. Writes the final byte count (also as total when no length was known)
     * and compares it with contentLength: equal or unknown gives 200. A short file gives 193 (with
     * needRetry only while the network is up and retryCount is below 5), 566 once retries run out,
     * or 411 when allowMobile is false and etag is null. A 1000-byte partial file with sizeLimit
     * 5000 plus 4000 new bytes ends at 200.
     */
    private void finishTransfer() {
        ContentValues values = new ContentValues();
        values.put("current_bytes", Integer.valueOf(this.currentBytes));
        if (this.contentLength == null) {
            values.put("total_bytes", Integer.valueOf(this.currentBytes));
        }
        DownloadDBProxy.updateItem(this.context, this.uri, values);

        if (this.contentLength != null && this.currentBytes != Integer.parseInt(this.contentLength)) {
            if (downloadInfo.allowMobile || this.etag != null) {
                if (!DownloadFiles.isNetworkAvailable(this.context)) {
                    this.status = 193;
                } else if (this.downloadInfo.retryCount < 5) {
                    this.status = 193;
                    this.needRetry = true;
                } else {
                    Log.v(TAG, "closed socket for " + this.downloadInfo.fileName);
                    this.status = 566;
                }
            } else {
                Log.d(TAG, "mismatched content length " + downloadInfo.fileName);
                this.status = 411;
            }
        } else {
            this.status = 200;
        }
    }

    /**
     * Saves the bytes written so far and picks a status: when force_resume_download is set,
     * allowMobile is set or an etag is held, 193 (with needRetry only while the network is up and
     * retryCount is below 5) or 565 after that; otherwise 412.
     */
    private void handleReadError(IOException e) {
        String netStatus = " Net " + (DownloadFiles.isNetworkAvailable(this.context) ? "Up" : "Down");
        DownloadLogger.logInfo("GMDLDMGR", "Read Failed " + this.downloadInfo.taskId + netStatus);

        ContentValues values = new ContentValues();
        values.put("current_bytes", Integer.valueOf(this.currentBytes));
        DownloadDBProxy.updateItem(this.context, this.uri, values);

        // downloadInfo.etag is read as JSON here, unlike this.etag; Boolean.valueOf yields true
        // only for the text true in any case.
        boolean forceResumeDownload = Boolean.valueOf(DownloadHelper.getStringFromJson(downloadInfo.etag, "force_resume_download"));
        if (forceResumeDownload || downloadInfo.allowMobile || this.etag != null) {

            if (!DownloadFiles.isNetworkAvailable(this.context)) {
                this.status = 193;
            } else {
                if (this.downloadInfo.retryCount < 5) {
                    this.status = 193;
                    this.needRetry = true;
                } else {
                    Log.v(TAG, "download IOException for " + this.downloadInfo.fileName + " : " + e);
                    this.status = 565;
                }
            }
        } else {
            Log.v(TAG, "download IOException for " + this.downloadInfo.fileName + " : " + e);
            this.status = 412;
        }
    }

    // 获取下载的文件夹路径
    private String getDownloadDir() {
        // Returns the directory part of filePath, so /a/b/file.apk gives /a/b; with no path or no
        // slash it falls back to the app's external Downloads directory, which is null when that
        // storage is unavailable.
        String pathUri = null;
        boolean isExist = false;
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf("/");
            if (index != -1) {
                String pathPrefix = filePath.substring(0, index);
                pathUri = pathPrefix;
                isExist = true;
            }
        }
        if (!isExist) {
            if (context == null) {
                // Context comes from AppContextHolder only when none was given.
                context = AppContextHolder.getAppContext();
            }
            if (context != null) {
                File extDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (extDir != null) {
                    pathUri = extDir.getPath();
                }
            }
        }
        return pathUri;
    }

    /**
     * Removes the per-range offset files downloadRange keeps beside the output file, so a later
     * download does not pick up a saved position.
     */
    public void deleteCacheFiles() {
        String pathPrefix;
        for (int i = 0; i < threadCount; i++) {
            pathPrefix = getDownloadDir();
            if (!TextUtils.isEmpty(pathPrefix)) {
                File _cacheFile = new File(pathPrefix, cacheFileName(i));
                if (_cacheFile != null && _cacheFile.exists()) {
                    _cacheFile.delete();
                }
            }
        }
    }

    /**
     * Built from the range index and a name derived from the task's referer, giving
     * thread0_<name>.cache for the single range.
     */
    private String cacheFileName(int threadId) {
        String referer = downloadInfo.referer;
        String tag = DownloadHelper.fileNameFromUrl(referer);
        return "thread" + threadId + "_" + tag + ".cache";
    }

    /**
     * Copies the body into outputFile from startPosition, or from the offset stored as text in the
     * cache file, rewriting that offset after every chunk. Progress goes to the provider at most
     * every 1.5 s and only after more than 4096 new bytes. The loop ends at end of stream
     * (finishTransfer), on a read error (handleReadError), on pause (sourceType 1, status 193) or
     * cancel (httpCode 490). Nothing is written when no download directory is found.
     */
    private void downloadRange(long startPosition, long endPosition, int threadId, Response cacheResponse) throws IOException {
        InputStream inputStream = null;
        RandomAccessFile cacheFile = null;
        RandomAccessFile raf = null;
        String pathPrefix = getDownloadDir();
        if (!TextUtils.isEmpty(pathPrefix)) {
            File file = new File(pathPrefix, cacheFileName(threadId));
            // rwd mode writes each offset update through to storage and creates the file if
            // missing; a new empty file yields no line, so startPosition is kept.
            cacheFile = new RandomAccessFile(file, "rwd");
            try {
            if (file != null && file.exists()) {
                String pos = cacheFile.readLine();
                try {
                    if (!TextUtils.isEmpty(pos)) {
                        // A saved offset replaces the passed start: a cache file holding 2048
                        // resumes writing at byte 2048 of the output file.
                        startPosition = Integer.parseInt(pos);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            inputStream = cacheResponse.body().byteStream();
            raf = new RandomAccessFile(outputFile, "rw");
            raf.seek(startPosition);// 略过区间的起点，在目标文件中对应的位置

            byte[] buffer = new byte[4096];
            int bytesRead;
            int total = 0;
            long progress = 0;

            while (true) {
                try {
                    if ((bytesRead = inputStream.read(buffer)) != -1) {
                    } else {
                        Log.d(TAG, "current id = " + Thread.currentThread().getId() + "; total = " + cacheResponse.body().contentLength()
                                + "; current = " + currentBytes + "; progress =" + progress);
                        finishTransfer();
                        break;
                    }
                } catch (IOException e) {
                    handleReadError(e);
                    break;
                }

                raf.write(buffer, 0, bytesRead);
                total += bytesRead;
                // progress is the absolute offset reached in the output file.
                progress = total + startPosition;
                // 记录已写入的位置
                cacheFile.seek(0);
                // Overwrites from position 0; progress only grows within this loop, so each number
                // covers the previous one.
                cacheFile.write(("" + progress).getBytes("UTF-8"));

                this.currentBytes += bytesRead;
                this.wroteData = true;

                long now = System.currentTimeMillis();
                // 5000 new bytes 2 s after the last update triggers a write; 3000 bytes, or 1 s,
                // does not.
                if (this.currentBytes - this.lastReportedBytes > 4096 && now - this.lastUpdateTime > 1500) {
                    ContentValues values = new ContentValues();
                    values.put("current_bytes", Integer.valueOf(this.currentBytes));
                    DownloadDBProxy.updateItem(this.context, this.uri, values);
                    this.lastReportedBytes = this.currentBytes;
                    this.lastUpdateTime = now;
                }
                // sourceType is read under the task's monitor, the same lock other code using
                // downloadInfo can take.
                synchronized (downloadInfo) {
                    if (downloadInfo.sourceType == 1) {
                        DownloadLogger.logInfo("GMDLDMGR", "paused " + downloadInfo.fileName);
                        this.status = 193;
                        Log.d(TAG, "current id = " + Thread.currentThread().getId() + "; total = "
                                + cacheResponse.body().contentLength() + "; current = " + currentBytes + "; progress =" + progress);

                        break;
                    }
                }
                // A cancel is seen as httpCode 490 and ends the loop after the current chunk has
                // been written.
                if (downloadInfo.httpCode == 490) {
                    DownloadLogger.logInfo("GMDLDMGR", "canceled " + downloadInfo.fileName);
                    this.status = 490;
                    break;
                }
            }

            } finally {
                // The body stream is not closed here; onResponse closes the response body after
                // writeResponseBody returns.
                closeQuietly(raf);
                closeQuietly(cacheFile);
            }
        }
    }

    /**
     * Chooses the status after a failed request: 193 without retry when the network is down, 193
     * with needRetry while retryCount is below 5, otherwise 567.
     */
    private void handleConnectionFailure() {
        if (!DownloadFiles.isNetworkAvailable(context)) {
            status = 193;
        } else if (downloadInfo.retryCount < 5) {
            status = 193;
            needRetry = true;
        } else {
            needRetry = false;
            status = 567;
        }
    }

    /**
     * Closes each non-null argument and stops at the first IOException, which is logged. Nulling
     * the entries only clears the varargs array, not the caller's variables.
     */
    private void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }

    private void notifyDownloadUpdate() {

        // Reached only for finished statuses.
        downloadInfo.checkApkMime();
    }

    // 结束时会走到这里，先写入数据库
    private void notifyStatusChanged(int status, boolean needRetry, int retryDelay, int last_mod, boolean isTicker, String filename,
            String uri, String mimeType, boolean isPublic) {

        // A finished success with the APK MIME type must parse as a package archive; otherwise
        // status becomes 564 and the file is deleted before the record is written.
        if (DbStatusHelper.isFinished(status) && DbStatusHelper.isSuccessStatus(status)) {
            boolean apkMime = "application/vnd.android.package-archive".equals(mimeType);
            if (apkMime && !isValidPackageArchive(context, filename)) {
                status = 564;
                File pkg = new File(filename);
                pkg.delete();
            }
        }

        // The status recorded is the one possibly changed above.
        writeDownloadRecord(status, needRetry, retryDelay, last_mod, isTicker, filename, uri, mimeType);

        if (DbStatusHelper.isFinished(status)) {
            notifyDownloadUpdate();
        }

        if (DbStatusHelper.isFinished(status) && DbStatusHelper.isSuccessStatus(status)) {
            boolean apkMime = "application/vnd.android.package-archive".equals(mimeType);

            if (apkMime && isPublic) {
                Log.d(TAG, "download succ " + filename);

            }
        }
    }

    /**
     * Writes the final row for the task: status, file path, uri, MIME type, time, a packed delay
     * and redirect value, and a failure count. The method column holds retryDelay + (last_mod <<
     * 28), so a delay of 42000 with 1 redirect gives 42000 + 268435456 = 268477456.
     */
    private void writeDownloadRecord(int status, boolean needRetry, int retryDelay, int last_mod, boolean isTicker, String filename,
            String uri, String mimeType) {

        ContentValues values = new ContentValues();

        values.put("status", Integer.valueOf(status));
        values.put("_data", filename);

        // Both branches store a value equal to the task's fileName.
        if (null != uri) {
            // detect uri change
            if (!downloadInfo.fileName.equals(uri)) {
                values.put("uri", downloadInfo.fileName);
            } else {
                values.put("uri", uri);
            }
        }

        values.put("mimetype", mimeType);
        values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
        values.put("method", Integer.valueOf(retryDelay + (last_mod << 28)));
        // numfailed is 0 with no retry, 1 when data was written before the retry, otherwise
        // retryCount + 1; retryCount 2 with nothing written gives 3.
        if (!needRetry) {
            values.put("numfailed", Integer.valueOf(0));
        } else if (isTicker) {
            values.put("numfailed", Integer.valueOf(1));
        } else {
            values.put("numfailed", Integer.valueOf(downloadInfo.retryCount + 1));
        }

        if (status == 200) {
            DownloadLogger.logInfo("GMDLDMGR", "Downloads.STATUS_SUCCESS before notifyDownloadCompleted");
        }
        Uri taskUri = ContentUris.withAppendedId(DownloadProvider.getContentUri(context), downloadInfo.taskId);
        DownloadDBProxy.updateItem(context, taskUri, values);
        if (status == 200) {
            DownloadLogger.logInfo("GMDLDMGR", "Downloads.STATUS_SUCCESS after notifyDownloadCompleted");
        }

    }

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse; any exception is treated as
     * invalid too.
     */
    private boolean isValidPackageArchive(Context context, String packagePath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Trims, lower-cases and drops parameters, so " Text/HTML; charset=UTF-8" becomes "text/html".
     */
    private String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }

        type = type.trim().toLowerCase(Locale.ENGLISH);

        final int semicolonIndex = type.indexOf(';');
        if (semicolonIndex != -1) {
            type = type.substring(0, semicolonIndex);
        }
        return type;
    }
}
