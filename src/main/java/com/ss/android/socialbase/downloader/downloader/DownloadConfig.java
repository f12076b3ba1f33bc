/*
 * Holds the parts a downloader is set up with: an Android context, storage access, naming and
 * sizing strategies, network components, three executors, and a few numeric and boolean settings.
 * The context is fixed when the object is built, and the request can be replaced through a chained
 * setter. Every other value is only read back through its getter. DownloadManager2 hands an
 * instance to DownloadGlobals when a caller supplies one.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.network.DownloadRequest;
import com.ss.android.socialbase.downloader.network.FileDownloader;

import java.util.concurrent.ExecutorService;

public class DownloadConfig {

    /**
     * Final, so the context given to the constructor is the one that getContext returns for the
     * whole life of this object.
     */
    private final Context context;
    private DownloadTaskDao dao;
    private NameMatcher nameMatcher;
    private DownloadRequest request;
    private FileDownloader fileDownloader;
    private TaskListListener listProvider;
    private ExecutorService downloadExecutor;
    private ExecutorService callbackExecutor;
    private ExecutorService scheduleExecutor;
    private int maxRetry;
    private ChunkSizeResolver sizeResolver;
    private TaskCallback callback;
    private int timeout;
    private boolean enabled;
    private FileInfoProvider infoProvider;


    public DownloadConfig(Context context) {
        this.context = context;
    }

    /**
     * Returns this instead of void so it can be chained, as in new
     * DownloadConfig(ctx).setRequest(r); a later call replaces the earlier request.
     */
    public DownloadConfig setRequest(DownloadRequest request) {
        this.request = request;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public DownloadTaskDao getDao() {
        return dao;
    }

    public NameMatcher getNameMatcher() {
        return nameMatcher;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    public FileDownloader getFileDownloader() {
        return fileDownloader;
    }

    public TaskListListener getListProvider() {
        return listProvider;
    }

    public ExecutorService getDownloadExecutor() {
        return downloadExecutor;
    }

    public ExecutorService getCallbackExecutor() {
        return callbackExecutor;
    }

    public ExecutorService getScheduleExecutor() {
        return scheduleExecutor;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public ChunkSizeResolver getSizeResolver() {
        return sizeResolver;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FileInfoProvider getInfoProvider() {
        return infoProvider;
    }
}
