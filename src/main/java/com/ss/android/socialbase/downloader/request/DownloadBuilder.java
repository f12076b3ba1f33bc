/*
 * Collects everything one download needs and then submits it. Transfer parameters such as URL,
 * file name, folder, headers and retry counts are forwarded to a DownloadInfo.Settings.
 * Collaborators (sinks, listener, dispatcher, notifier, task config and monitor, progress tracker,
 * network client factory) are kept in fields that the getters expose. Each with-method returns
 * this so calls can be chained, and start() must come last. Only then are the settings built into
 * a DownloadInfo and this builder handed to the Downloader singleton's enqueue; after that, the id
 * and ready state come from that built info.
 */
package com.ss.android.socialbase.downloader.request;

import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.callback.DownloadListener;
import com.ss.android.socialbase.downloader.callback.DownloadNotifier;
import com.ss.android.socialbase.downloader.callback.DownloadSink;
import com.ss.android.socialbase.downloader.callback.NetClientFactory;
import com.ss.android.socialbase.downloader.callback.ProgressTracker;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.TaskConfig;
import com.ss.android.socialbase.downloader.downloader.TaskMonitor;
import com.ss.android.socialbase.downloader.extra.DownloadExtra;

import java.util.List;

public class DownloadBuilder {
    /**
     * Three distinct sink slots: sink and chunkStore can also be swapped or cleared later through
     * setSink, clearSink, setChunkStore and clearChunkStore, while tempStore is only set through
     * withTempStore.
     */
    private DownloadSink sink;

    private DownloadSink tempStore;

    private DownloadSink chunkStore;

    /**
     * Plain flag, false from both constructors; only setPaused changes it, and access is not
     * synchronized.
     */
    private boolean paused;

    private TaskConfig taskConfig;

    private TaskMonitor taskMonitor;

    private DownloadListener listener;

    /**
     * Accumulates the transfer parameters, which only become a DownloadInfo when start() calls
     * build(), so the with-methods that write here belong before start().
     */
    private DownloadInfo.Settings settings;

    /**
     * Holds the DownloadInfo; with the no-argument constructor it stays null until start(), which
     * is why isReady and getResultCode check for null.
     */
    private DownloadInfo downloader;

    private DownloadDispatcher dispatcher;

    private DownloadNotifier notifier;

    private NetClientFactory netClient;

    private ProgressTracker progressTracker;

    public DownloadBuilder() {
        this.paused = false;
        this.settings = new DownloadInfo.Settings();
    }

    /**
     * Wraps an existing DownloadInfo so isReady and getResultCode report on it right away;
     * settings still starts empty, and a later start() replaces this info with settings.build().
     */
    public DownloadBuilder(DownloadInfo downloadInfo) {
        this.paused = false;
        this.settings = new DownloadInfo.Settings();
        this.downloader = downloadInfo;
    }

    public DownloadInfo getDownloader() {
        return this.downloader;
    }

    public DownloadSink getSink() {
        return this.sink;
    }

    public DownloadSink getChunkStore() {
        return this.chunkStore;
    }

    public DownloadSink getTempStore() {
        return this.tempStore;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public DownloadListener getListener() {
        return this.listener;
    }

    public DownloadDispatcher getDispatcher() {
        return this.dispatcher;
    }

    public DownloadNotifier getNotifier() {
        return this.notifier;
    }

    public TaskConfig getTaskConfig() {
        return this.taskConfig;
    }

    public TaskMonitor getTaskMonitor() {
        return this.taskMonitor;
    }

    public ProgressTracker getProgressTracker() {
        return this.progressTracker;
    }

    public NetClientFactory getNetClient() {
        return this.netClient;
    }

    /**
     * Delegates to the DownloadInfo; with none present, as on a fresh no-argument builder, it
     * reports false.
     */
    public boolean isReady() {
        if (this.downloader != null) {
            return this.downloader.isReady();
        }
        return false;
    }

    public DownloadBuilder withTaskConfig(TaskConfig taskConfig) {
        this.taskConfig = taskConfig;
        return this;
    }

    public DownloadBuilder withTaskMonitor(TaskMonitor taskMonitor) {
        this.taskMonitor = taskMonitor;
        return this;
    }

    public DownloadBuilder withSink(DownloadSink sink) {
        this.sink = sink;
        return this;
    }

    public DownloadBuilder withTempStore(DownloadSink tempStore) {
        this.tempStore = tempStore;
        return this;
    }

    public DownloadBuilder withChunkStore(DownloadSink chunkStore) {
        this.chunkStore = chunkStore;
        return this;
    }

    public DownloadBuilder withProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
        return this;
    }

    public DownloadBuilder withListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadBuilder withDispatcher(DownloadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public DownloadBuilder withNotifier(DownloadNotifier notifier) {
        this.notifier = notifier;
        return this;
    }

    /**
     * This and the following settings-backed methods only forward to settings and ignore what that
     * call returns, so a repeated call overwrites the earlier value and nothing is validated here.
     */
    public DownloadBuilder withUrl(String url) {
        this.settings.url(url);
        return this;
    }

    public DownloadBuilder withFileName(String fileName) {
        this.settings.fileName(fileName);
        return this;
    }

    public DownloadBuilder withFolder(String folder) {
        this.settings.folder(folder);
        return this;
    }

    public DownloadBuilder withUserAgent(String userAgent) {
        this.settings.userAgent(userAgent);
        return this;
    }

    public DownloadBuilder withEtag(String etag) {
        this.settings.etag(etag);
        return this;
    }

    public DownloadBuilder withAllowResume(boolean allowResume) {
        this.settings.allowResume(allowResume);
        return this;
    }

    public DownloadBuilder withHeaders(List<HttpHeader> headers) {
        this.settings.headers(headers);
        return this;
    }

    public DownloadBuilder withBufferSize(int bufferSize) {
        this.settings.bufferSize(bufferSize);
        return this;
    }

    public DownloadBuilder withRetryEnabled(boolean retryEnabled) {
        this.settings.retryEnabled(retryEnabled);
        return this;
    }

    public DownloadBuilder withRetryCount(int retryCount) {
        this.settings.retryCount(retryCount);
        return this;
    }

    public DownloadBuilder withTimeout(int timeout) {
        this.settings.timeout(timeout);
        return this;
    }

    public DownloadBuilder withMimeType(String mimeType) {
        this.settings.mimeType(mimeType);
        return this;
    }

    public DownloadBuilder withForceRestart(boolean forceRestart) {
        this.settings.forceRestart(forceRestart);
        return this;
    }

    public DownloadBuilder withWifiOnly(boolean wifiOnly) {
        this.settings.wifiOnly(wifiOnly);
        return this;
    }

    public DownloadBuilder withBackground(boolean background) {
        this.settings.background(background);
        return this;
    }

    public DownloadBuilder withCompress(boolean compress) {
        this.settings.compress(compress);
        return this;
    }

    public DownloadBuilder withReferer(String referer) {
        this.settings.referer(referer);
        return this;
    }

    public DownloadBuilder withCookie(String cookie) {
        this.settings.cookie(cookie);
        return this;
    }

    public DownloadBuilder withVerifyHash(boolean verifyHash) {
        this.settings.verifyHash(verifyHash);
        return this;
    }

    public DownloadBuilder withSilent(boolean silent) {
        this.settings.silent(silent);
        return this;
    }

    public DownloadBuilder withNotify(boolean notifyEnabled) {
        this.settings.notifyEnabled(notifyEnabled);
        return this;
    }

    public DownloadBuilder withCacheEnabled(boolean cacheEnabled) {
        this.settings.cacheEnabled(cacheEnabled);
        return this;
    }

    public DownloadBuilder withResumeEnabled(boolean resumeEnabled) {
        this.settings.resumeEnabled(resumeEnabled);
        return this;
    }

    public DownloadBuilder withExtra(DownloadExtra extra) {
        this.settings.extra(extra);
        return this;
    }

    /**
     * Like the other boolean options, this only records the choice in settings; nothing in this
     * class acts on it.
     */
    public DownloadBuilder withMultiThread(boolean multiThread) {
        this.settings.multiThread(multiThread);
        return this;
    }

    /**
     * Stored in the netClient field, which getNetClient returns.
     */
    public DownloadBuilder withNetClientFactory(NetClientFactory netClientFactory) {
        this.netClient = netClientFactory;
        return this;
    }

    // Builds the download info, hands this builder to the downloader and returns the id (0 if nothing was built).
    public int start() {
        // Overwrites any DownloadInfo given to the constructor, so each start() submits a fresh
        // build of the current settings.
        this.downloader = this.settings.build();
        // The whole builder, with its collaborators, is enqueued rather than the info alone; the
        // call is made even when build() returned null, in which case start() then returns 0.
        Downloader.getInstance().enqueue(this);
        return this.downloader == null ? 0 : this.downloader.getId();
    }

    /**
     * Same id as start() returns, except that a missing DownloadInfo yields -1 here instead of 0;
     * for example, a no-argument builder before start() reports -1.
     */
    public int getResultCode() {
        return this.downloader == null ? -1 : this.downloader.getId();
    }

    /**
     * Unlike withSink, these void setters and clear methods do not return the builder, so they
     * cannot be chained.
     */
    public void clearSink() {
        this.sink = null;
    }

    public void setSink(DownloadSink sink) {
        this.sink = sink;
    }

    public void clearChunkStore() {
        this.chunkStore = null;
    }

    public void setChunkStore(DownloadSink chunkStore) {
        this.chunkStore = chunkStore;
    }

    public void setProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }
}
