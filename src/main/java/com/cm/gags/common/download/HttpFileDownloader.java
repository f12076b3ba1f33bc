/*
 * Downloads one URL to a local path on its own HandlerThread and reports the outcome to a
 * listener. start() creates the thread and posts a FutureTask that wraps downloadTask. The task
 * streams the body into filePath plus ".dltmp", makes a new connection with a Range header after a
 * short attempt, and renames the temp file onto filePath when it succeeds. At the end it hands
 * onComplete to ThreadDispatcher.runOnUiThread, which reads the task result, calls the listener
 * and quits the thread. cancel() only flags the task and drops the listener, and the download loop
 * checks that flag between reads.
 */
package com.cm.gags.common.download;

import android.os.Handler;
import android.os.HandlerThread;

import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.log.LogConfig;
import com.cm.gags.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HttpFileDownloader {
    /**
     * Callback for the end of a download: result 0 comes with the saved path, any other code with
     * an empty path (-1 for a failed transfer or bad URL, -2 when the temp file can't be opened,
     * -4 when the rename fails, -5 for an unexpected exception).
     */
    public interface DownloadListener2 {
        void onDownloadFinished(int result, String localpath);
    }

    /**
     * Both values are milliseconds and apply to each connection attempt, so a stalled connect or
     * read gives up after 10 seconds.
     */
    private static final int connectTimeout = 10000;
    private static final int readTimeout = 10000;
    /**
     * Set only after a successful download, from the total bytes written, and read only by the
     * completion log.
     */
    private int downloadedSize;
    private String filePath;
    FutureTask<Integer> task;
    Handler handler;
    DownloadListener2 listener;
    HandlerThread thread;
    private String url;
    private Runnable onComplete = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            int result;
            // A cancelled task or a cleared listener skips the callback, and the log then shows
            // -1.
            if (!HttpFileDownloader.this.task.isCancelled() && HttpFileDownloader.this.listener != null) {
                int exitCode = -1;
                try {
                    // If get() throws, exitCode stays -1 and the listener is told the download
                    // failed.
                    exitCode = HttpFileDownloader.this.task.get().intValue();
                } catch (InterruptedException e) {
                } catch (ExecutionException e2) {
                }
                if (exitCode == 0) {
                    HttpFileDownloader.this.listener.onDownloadFinished(0, HttpFileDownloader.this.filePath);
                } else {
                    HttpFileDownloader.this.listener.onDownloadFinished(exitCode, "");
                }
                result = exitCode;
            } else {
                result = -1;
            }
            // Quitting ends the download thread, and clearing the listener means a second run of
            // this Runnable would not call back again.
            HttpFileDownloader.this.thread.quit();
            HttpFileDownloader.this.listener = null;
            Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader download complete! res:%d file-len:%d file:%s", Integer.valueOf(result), Integer.valueOf(HttpFileDownloader.this.downloadedSize), HttpFileDownloader.this.filePath);
        }
    };
    private Callable downloadTask = new Callable() {
        private URL connectionUrl;
        private File tempFile = null;
        private File targetFile = null;
        // Decremented once per attempt that ends short, so at most five connection attempts are
        // made.
        private int retriesLeft = 5;
        // Bytes already written to the temp file, kept across attempts. Later attempts send it as
        // "bytes=N-" in a request header, and the length checks count the whole file.
        private int bytesRead = 0;
        // -2: no response received yet, -1: server sent no content length
        private int totalLength = -2;

        // Opens the temp file once, truncating leftovers from earlier runs, and every attempt
        // appends through this one stream. Returns null if the file can't be opened, or if the
        // task was cancelled meanwhile, in which case the stream is closed first.
        private OutputStream openOutputFile() {
            OutputStream output = null;
            try {
                output = new FileOutputStream(this.tempFile.toString());
            } catch (FileNotFoundException e) {
                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader open file error! path:%s msg:%s", this.tempFile.toString(), e.getMessage());
                return output;
            }
            if (HttpFileDownloader.this.task.isCancelled()) {
                try {
                    output.close();
                } catch (IOException e) {
                }
                return null;
            }
            return output;
        }

        // Returns the body stream for one attempt, or null on an I/O error or an unexpected
        // status, disconnecting in both cases. The content length is taken only from the first
        // accepted response, so totalLength stays the full file size even though a later 206
        // reports only the remaining range.
        private InputStream openConnection() {
            InputStream in = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) this.connectionUrl.openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestMethod("GET");
                if (this.bytesRead != 0) {
                    conn.addRequestProperty("Range", String.format("bytes=%d-", Integer.valueOf(this.bytesRead)));
                }
                int statCode = conn.getResponseCode();
                // A first attempt reads only 200 and 201, a resumed attempt only partial content.
                // Any other status counts as a failed attempt.
                if (this.bytesRead != 0 ? statCode == 206 : (statCode == 200 || statCode == 201)) {
                    if (this.totalLength == -2) {
                        // getContentLength gives -1 when the server sends no length, which makes
                        // the read loop run until end of stream.
                        this.totalLength = conn.getContentLength();
                        Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader resonse recv! code:%d content-len:%d", Integer.valueOf(statCode), Integer.valueOf(this.totalLength));
                    }
                    return conn.getInputStream();
                }
                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader http response code error! code:%d", Integer.valueOf(statCode));
                conn.disconnect();
                return null;
            } catch (IOException e) {
                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader connect error! msg:%s", e.getMessage());
                if (conn != null) {
                    conn.disconnect();
                }
                if (0 != 0) {
                    try {
                        in.close();
                        return null;
                    } catch (IOException e2) {
                        return null;
                    }
                }
                return null;
            }
        }

        // Runs the attempt loop and returns 0 on success, -1 on failure, a bad URL or
        // cancellation, and -2 if the temp file can't be opened.
        private int doDownload() {
            try {
                this.connectionUrl = new URL(HttpFileDownloader.this.url);
                boolean success = false;
                int result = 0;
                OutputStream output = openOutputFile();
                if (output != null) {
                    byte[] buffer = new byte[1024];
                    do {
                        InputStream input = openConnection();
                        if (input != null && !HttpFileDownloader.this.task.isCancelled()) {
                            while (true) {
                                // With a known length the attempt stops once the saved count
                                // reaches it: totalLength 5000 with bytesRead 5000 ends before
                                // another read. With -1, only end of stream stops it.
                                if (this.totalLength <= this.bytesRead && this.totalLength != -1) {
                                    break;
                                }
                                try {
                                    int bytes = input.read(buffer);
                                    if (HttpFileDownloader.this.task.isCancelled()) {
                                        break;
                                    } else if (bytes == -1) {
                                        success = true;
                                        break;
                                    }
                                    if (bytes > 0) {
                                        try {
                                            output.write(buffer, 0, bytes);
                                        } catch (IOException e) {
                                            Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader write file error! msg:%s", e.getMessage());
                                            break;
                                        }
                                    }
                                    if (HttpFileDownloader.this.task.isCancelled()) {
                                        break;
                                    }
                                    this.bytesRead += bytes;
                                    // Reaching the known length marks success, and the loop
                                    // condition then ends the attempt.
                                    if (this.totalLength != -1 && this.bytesRead >= this.totalLength) {
                                        success = true;
                                    }
                                } catch (IOException e2) {
                                    Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader read inputstream error! msg:%s", e2.getMessage());
                                    break;
                                }
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e3) {
                                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader close input error! msg:%s", e3.getMessage());
                            }
                        }
                        // Stop retrying once a response has arrived and either the file is
                        // complete or the length is unknown, because there is no target size to
                        // resume toward. An attempt that got no response (totalLength still -2) or
                        // stopped short goes round again.
                        if ((this.totalLength == -1 || this.bytesRead >= this.totalLength) && this.totalLength != -2) {
                            break;
                        }
                        this.retriesLeft--;
                        Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader try again! time:%d", Integer.valueOf(this.retriesLeft));
                    } while (this.retriesLeft != 0 && !HttpFileDownloader.this.task.isCancelled());
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e4) {
                            Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader close file error!");
                            // A failed close may leave data unflushed, so the download counts as
                            // failed.
                            success = false;
                        }
                    }
                    if (!success) {
                        result = -1;
                    }
                    return result;
                }
                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader open file error!");
                return -2;
            } catch (MalformedURLException e5) {
                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader Url error! msg:%s", e5.getMessage());
                return -1;
            }
        }

        @Override // java.util.concurrent.Callable
        public Object call() throws Exception {
            int result;
            // filePath is only written by renaming the temp file, so it never holds a partial
            // download.
            this.targetFile = new File(HttpFileDownloader.this.filePath);
            this.tempFile = new File(HttpFileDownloader.this.filePath + ".dltmp");
            try {
                result = doDownload();
            } catch (Exception e) {
                Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_DOWNLOAD, "HttpFileDownloader download file error! msg:%d", e.getMessage());
                result = -5;
            }
            // -4 when the finished temp file can't be moved onto filePath.
            if (result == 0 && !this.tempFile.renameTo(this.targetFile)) {
                result = -4;
            }
            // After a successful rename the temp file no longer exists, so this only removes
            // partial data left by failed or cancelled runs.
            this.tempFile.delete();
            if (result == 0) {
                HttpFileDownloader.this.downloadedSize = this.bytesRead;
            }
            // Posts onComplete through ThreadDispatcher.runOnUiThread so the listener is called
            // there rather than on the download thread.
            ThreadDispatcher.runOnUiThread(HttpFileDownloader.this.onComplete);
            return Integer.valueOf(result);
        }
    };

    public HttpFileDownloader(String url, String filePath, DownloadListener2 listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * Works once: returns false for an empty url or filePath, or once a thread exists. Because
     * thread is never cleared, a finished or cancelled downloader can't be restarted.
     */
    public boolean start() {
        if (this.url.length() == 0 || this.filePath.length() == 0 || this.thread != null) {
            return false;
        }
        this.thread = new HandlerThread("file_download");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        this.task = new FutureTask<>(this.downloadTask);
        this.handler.post(this.task);
        return true;
    }

    public void cancel() {
        if (this.task != null) {
            // cancel(false) doesn't interrupt the running task; the download loop sees
            // isCancelled() between reads and stops, and onComplete then skips the listener.
            this.task.cancel(false);
            this.thread.quit();
        }
        // Cleared even when no task exists, so onComplete finds no listener to call.
        this.listener = null;
    }
}
