/*
 * Controls one download entry by keeping status listeners keyed by control mode and ad infos keyed
 * by id, and driving a DownloadStateManager that does the state work. A setter, usually
 * setCurrentInfo, must run before start, onDownloadEvent or removeListener: the state manager is
 * created on the first setter call, and start reads the current info's URL. start runs a
 * background query for an existing download task, and onQueryResult merges the result into
 * mDownloadInfo. Engine events reach handleMessage as main-thread messages through a
 * handler-backed listener. Click events 1 and 2 lead through permission checks to startTask, and
 * removing the last listener stops the check task and resets the state.
 */
package com.ss.android.downloadlib.controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.downloadapi.core.callback.DownloadCallback;
import com.ss.android.downloadapi.core.helper.VastFetcher;
import com.ss.android.downloadapi.core.model.AdInfo;
import com.ss.android.downloadapi.core.model.AdListener;
import com.ss.android.downloadapi.core.model.DefaultDownloadModel;
import com.ss.android.downloadapi.core.model.DownloadModel;
import com.ss.android.downloadapi.core.model.DownloadStatusListener;
import com.ss.android.downloadad.core.event.AdEvent;
import com.ss.android.downloadad.core.model.DefaultAdListener;
import com.ss.android.downloadad.core.model.DownloadAdInfo;
import com.ss.android.downloadlib.AdEventDispatcher;
import com.ss.android.downloadlib.util.DownloadSettings;
import com.ss.android.downloadlib.util.MainThreadHandler;
import com.ss.android.downloadlib.util.async.AsyncHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.handler.InstallResultHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadManager2;
import com.ss.android.socialbase.downloader.listener.DownloadEventHandler;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载控制类。
 */
public class DownloadControllerImpl implements DownloadController, MainThreadHandler.Callback2 {

    private static final String TAG = DownloadControllerImpl.class.getSimpleName();
    /**
     * Delivers messages on the main looper to handleMessage; it is declared before the listener
     * below, so it is already set when that field is built.
     */
    private final MainThreadHandler mHandler = new MainThreadHandler(Looper.getMainLooper(),
            this);
    /**
     * One listener per control mode; adding again under the same mode replaces the earlier
     * listener.
     */
    private Map<Integer, DownloadStatusListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Holds the newest query task; startCheckTask and removeListener cancel it if it has not
     * finished.
     */
    private QueryDownloadTask mCheckTask;
    /**
     * Engine callbacks for the task arrive through this handler-backed listener, which
     * handleDownloadAction and onQueryResult attach to the task id.
     */
    private DownloadEventHandler mDownloadListener = new DownloadStateManager.HandlerListener(mHandler);
    /**
     * 按ID保存的广告信息
     */
    private Map<Long, AdInfo> mDownloadInfoMap = new ConcurrentHashMap<>();
    /**
     * Stays -1 until onDownloadEvent receives an id that has a stored AdInfo.
     */
    private long mDownloadId = -1;
    private AdInfo mCurrentInfo = null;
    /**
     * The engine record of the current task, or null when none is known; set from query results,
     * from what == 3 messages, or built with status -3 for direct install, and cleared by reset.
     */
    private DownloadInfo mDownloadInfo;
    private DownloadModel mDownloadModel = null;
    private AdListener mAdListener = null;
    /**
     * True when the model type is 0; passed to handleEvent and getDownloadStatus.
     */
    private boolean mIsWifiOnly;
    private DownloadStateManager mStateManager;
    private VastFetcher mConfig;
    private boolean mIsStarted;
    /**
     * Set only when the last listener is removed, in removeListener.
     */
    private long mStartTime;

    @Override
    public DownloadController addListener(int controlMode, DownloadStatusListener listener) {
        return putListener(controlMode, listener);
    }

    @Override
    public DownloadController setAdListener(AdListener adListener) {
        return bindAdListener(adListener);
    }

    @Override
    public DownloadController setDownloadModel(DownloadModel model) {
        return bindDownloadModel(model);
    }

    @Override
    public DownloadController setCurrentInfo(AdInfo adInfo) {
        return storeDownloadInfo(adInfo);
    }

    /**
     * A null listener is ignored and the controller still returns itself, so chained calls go on.
     */
    public DownloadControllerImpl putListener(int controlMode, DownloadStatusListener listener) {
        if (listener != null) {
            mListeners.put(controlMode, listener);
        }
        return this;
    }

    /**
     * The info becomes current and is stored under its id, so onDownloadEvent can switch back to
     * it later; download ads are forced to mode 3 before the state manager sees them.
     */
    public DownloadControllerImpl storeDownloadInfo(AdInfo info) {
        if (info != null) {
            mDownloadInfoMap.put(info.getId(), info);
            mCurrentInfo = info;
            if (AdUtils.isDownloadAd(mCurrentInfo)) {
                ((DownloadAdInfo) mCurrentInfo).setDownloadMode(3L);
            }
            getStateManager().setCurrentInfo(mCurrentInfo);
        }
        return this;
    }

    /**
     * A null listener is allowed; the state manager then gets a fresh DefaultAdListener instead.
     */
    public DownloadControllerImpl bindAdListener(AdListener adListener) {
        mAdListener = adListener;
        getStateManager().setListener(getAdListener());
        return this;
    }

    public DownloadControllerImpl bindDownloadModel(DownloadModel downloadModel) {
        mDownloadModel = downloadModel;
        // With a null model this reads the type of a new DefaultDownloadModel, so the wifi flag
        // follows the default.
        mIsWifiOnly = getDownloadModel().getType() == 0;
        getStateManager().setModel(getDownloadModel());
        return this;
    }


    @Override
    public void start() {
        // The flag must be set before the query runs, because handleMessage drops every message
        // while it is false.
        this.mIsStarted = true;
        startCheckTask();
    }

    @Override
    public boolean removeListener(int controlMode) {
        boolean ret = true;
        // Mode 0 removes every listener; any other mode removes only its own entry.
        if (controlMode == 0) {
            mListeners.clear();
        } else {
            mListeners.remove(controlMode);
        }

        // Teardown runs only when no listeners remain, and only then is true returned; with modes
        // 1 and 2 registered, removeListener(1) returns false and leaves the task running.
        if (mListeners.isEmpty()) {
            mIsStarted = false;
            mStartTime = System.currentTimeMillis();
            Context context = getContext();
            if (context != null && mDownloadInfo != null) {
                DownloadManager2.getInstance(context).removeTaskRecord(mDownloadInfo.getId());
            }
            if (mCheckTask != null && mCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
                mCheckTask.cancel(true);
            }
            mStateManager.onDownloadStopped(mDownloadInfo);
            // Drops queued messages, including a pending failure message from sendDownloadMessage,
            // before reset clears the download info.
            mHandler.removeCallbacksAndMessages(null);
            reset();
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void cancelDownload(boolean forceStop) {
        Context context = getContext();
        if (context != null && mDownloadInfo != null) {
            if (forceStop) {
                InstallResultHandler handler = AppDownloadManager.getInstance().getInstallResultHandler();
                if (handler != null) {
                    handler.onInstallDone(mDownloadInfo);
                }
                DownloadNotificationManager.getInstance().cancelNotification(mDownloadInfo.getId());
                DownloadManager2.getInstance(context).stopTask(mDownloadInfo.getId());
            } else {
                Intent intent = new Intent(context,
                        DownloadHandlerService.class);
                intent.setAction("android.ss.intent.action.DOWNLOAD_DELETE");
                intent.putExtra(
                        "extra_click_download_ids",
                        mDownloadInfo.getId());
                context.startService(intent);
            }
        }
    }

    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

    public boolean hasDownloadInfo() {
        return mDownloadInfo != null;
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public void onDownloadEvent(long downloadId, int event) {
        // The state manager gets the event first; a true result consumes it and nothing below
        // runs.
        if (mStateManager.handleEvent(DialogManager.getAppContext(), event, mIsWifiOnly)) {
            return;
        }
        // An id with a stored AdInfo makes that info current before the action runs, so the action
        // works on the ad that was clicked.
        AdInfo paramsModel = mDownloadInfoMap.get(downloadId);
        if (paramsModel != null) {
            mCurrentInfo = paramsModel;
            mDownloadId = downloadId;
            getStateManager().setCurrentInfo(mCurrentInfo);
        }
        // Event 1 is the install or start click, event 2 acts on the cached status; other values
        // do nothing.
        switch (event) {
            case 1:
                handleInstallClick();
                break;
            case 2:
                handleCachedStatus();
                break;
            default:
                break;
        }
    }

    private void handleCachedStatus() {
        // Status 1 hands the click to the download helper with flag 1; any other status runs the
        // default download action and then notifies the state manager.
        switch (mStateManager.getDownloadStatus(this.mIsWifiOnly)) {
            case 1:
                mStateManager.setFlag(1L);
                DialogManager.getDownloadHelper().handle(getContext(), mCurrentInfo, getAdListener(), getDownloadModel());
                break;
            default:
                handleDefaultAction();
                break;
        }
    }

    private void handleInstallClick() {
        mStateManager.setFlag(1L);
        handleInstallOrStart();
    }

    private void handleDefaultAction() {
        handleDownloadAction();
        mStateManager.notifyDownload();
    }

    private void onStatusChanged() {
        updateDownloadState();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are ignored once the controller has stopped or has no listeners, so late engine
        // updates after teardown have no effect.
        if (msg == null || !mIsStarted || mListeners.isEmpty()) {
            return;
        }
        // what == 3 时携带最新的下载信息
        if (msg.what == 3) {
            mDownloadInfo = (DownloadInfo) msg.obj;
        }

        mStateManager.dispatchMessage(DialogManager.getAppContext(), msg, getDownloadEventHelper(), mListeners);
    }

    private DownloadStateManager getStateManager() {
        // Created lazily, so the setters that call this are what create the field that other
        // methods read directly.
        if (mStateManager == null) {
            this.mStateManager = new DownloadStateManager();
        }
        return mStateManager;
    }

    private Context getContext() {
        return DialogManager.getAppContext();
    }

    @NonNull
    private DownloadModel getDownloadModel() {
        // A new default is built on each call when nothing is set, so no default object is kept
        // between calls.
        return mDownloadModel == null ? new DefaultDownloadModel() : mDownloadModel;
    }

    @NonNull
    private AdListener getAdListener() {
        return mAdListener == null ? new DefaultAdListener() : mAdListener;
    }

    private void handleInstallOrStart() {
        // A task the state manager finds installable goes down the download path; otherwise the
        // download helper handles the click.
        if (mStateManager.checkInstallable(mDownloadInfo)) {
            handleDownloadAction();
        } else {
            DialogManager.getDownloadHelper()
                    .handle(DialogManager.getAppContext(), mCurrentInfo, getAdListener(), getDownloadModel());
        }
    }

    private void handleDownloadAction() {
        // The permission path runs when there is no task, or when the task neither has status -3
        // nor is running in the engine. For example, with no task, flag 2 is set and a granted
        // permission leads to updateDownloadState; a failed check does nothing.
        if (mDownloadInfo == null
                || !(mDownloadInfo.getStatus() == -3
                || DownloadManager2.getInstance(getContext()).isRunning(mDownloadInfo.getId()))) {

            if (mDownloadInfo == null) {
                mStateManager.setFlag(2L);
            }
            mStateManager.checkPermission(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    onStatusChanged();
                }

                @Override
                public void onFailure(String reason) {
                }
            });
        } else {

            // An existing -3 or running task is refreshed instead: its notification is removed,
            // the listener is attached again for a non-zero id, and a -3 task is removed through
            // the state manager.
            mStateManager.updateInfo(mDownloadInfo);
            AppDownloadManager.getInstance().removeDownloadNotification(getContext(), mDownloadInfo.getId(), mDownloadInfo.getStatus());

            if (mDownloadInfo.getId() != 0) {
                if (mDownloadListener != null) {
                    DownloadManager2.getInstance(getContext()).setListener(mDownloadInfo.getId(), mDownloadListener);
                }
            }
            if (mDownloadInfo.getStatus() == -3) {
                mStateManager.removeTask();
            }
        }
    }

    private void updateDownloadState() {
        // Listeners hear the status update before the task starts, so their state changes first.
        for (DownloadStatusListener info : mListeners.values()) {
            info.onStatusUpdate(mCurrentInfo, getAdListener());
        }
        long lastTaskId = mStateManager
                .startTask(DialogManager.getAppContext(), mDownloadListener);
        // A non-zero id means the task started; with no task known yet, the pending info is reset
        // for direct downloads and cleared otherwise.
        if (lastTaskId != 0) {
            if (mDownloadInfo == null) {
                if (AdUtils.isDirectDownload(mCurrentInfo)) {
                    mStateManager.setPendingInfo(null);
                } else {
                    mStateManager.clearPending();
                }
            }
            mStateManager.updateInfo(mDownloadInfo);
            if (getDownloadModel().isShowDialog()) {
                AdEventDispatcher.getInstance().dispatch(new AdEvent(mCurrentInfo));
            }
        } else {
            // A zero id means the start failed. A record with status -1 is posted as a what == 3
            // message, so handleMessage stores it and passes it to listeners like any engine
            // update.
            DownloadInfo fakeDownloadInfo = new DownloadInfo.Builder(mCurrentInfo.getUrl()).build();
            fakeDownloadInfo.setStatus(-1);
            sendDownloadMessage(fakeDownloadInfo);
            mStateManager.markFailed();
        }

        // Checked after both outcomes, so the helper may still take over after a successful start
        // as well as after a failure.
        if (mStateManager.shouldUpdate(hasDownloadInfo())) {
            DialogManager.getDownloadHelper()
                    .handle(getContext(), mCurrentInfo, getAdListener(), getDownloadModel());
        }
    }

    public void abortDownload() {
        // Without listeners the status is left as it is; otherwise status -4 marks the task
        // aborted, and onQueryResult then discards the record it finds instead of adopting it.
        if (mListeners == null || mListeners.size() == 0) {
            return;
        }

        for (DownloadStatusListener listener : mListeners.values()) {
            listener.onReset();
        }

        if (mDownloadInfo != null) {
            mDownloadInfo.setStatus(-4);
        }
    }

    private void sendDownloadMessage(DownloadInfo downloadInfo) {
        // The message goes through the handler rather than a direct call, so the listeners receive
        // it on the main thread in the same way as engine updates.
        Message message = Message.obtain();
        message.what = 3;
        message.obj = downloadInfo;
        mHandler.sendMessage(message);
    }

    private void startCheckTask() {
        // Cancelling the previous task first means only the newest query applies its result,
        // because onQueryResult skips cancelled tasks.
        if (mCheckTask != null && mCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCheckTask.cancel(true);
        }
        mCheckTask = new QueryDownloadTask();
        // Requires a current info; the name is passed too, but the query reads only the URL.
        AsyncHelper.executeTask(mCheckTask, new String[]{mCurrentInfo.getUrl(), mCurrentInfo.getName()});
    }

    private VastFetcher getDownloadEventHelper() {
        // Built lazily; reset sets it to null, so the next use builds a new one.
        if (mConfig == null) {
            mConfig = new VastFetcher();
        }
        return mConfig;
    }

    private void reset() {
        // Listeners, model, ad listener and current info survive reset; only task-related state is
        // dropped.
        mConfig = null;
        mDownloadInfo = null;
        mDownloadInfoMap.clear();
    }

    /**
     * Queries the engine off the main thread and applies the result on it through onPostExecute.
     */
    private class QueryDownloadTask extends AsyncTask<String, Void, DownloadInfo> {

        @Override
        protected DownloadInfo doInBackground(String... params) {
            return queryDownloadInfo(params);
        }

        @Override
        protected void onPostExecute(DownloadInfo info) {
            onQueryResult(info);
        }

        protected DownloadInfo queryDownloadInfo(String... params) {
            DownloadInfo info = null;
            if (params != null && (params.length < 1 || !TextUtils.isEmpty(params[0]))) {
                String url = params[0];
                // With a package name the lookup is scoped to URL plus package; otherwise the app
                // download manager searches by URL alone. An empty URL skips the lookup and
                // returns null.
                if (mCurrentInfo != null && !TextUtils.isEmpty(mCurrentInfo.getPackageName())) {
                    info = DownloadManager2.getInstance(DialogManager.getAppContext()).findTaskByUrl(url, mCurrentInfo.getPackageName());
                } else {
                    info = AppDownloadManager.getInstance().findDownloadInfo(DialogManager.getAppContext(), url);
                }
            }
            return info;
        }

        protected void onQueryResult(DownloadInfo info) {
            super.onPostExecute(info);
            // Cancelled tasks and controllers without a current info ignore the result.
            if (!isCancelled() && mCurrentInfo != null) {
                try {
                    boolean directLanch = DownloadSettings.isDirectInstall(mCurrentInfo);
                    // The first branch runs when nothing usable was found: no info, id 0, or a
                    // valid task without direct install. For example, no info with direct install
                    // off resets every listener and clears mDownloadInfo.
                    if (info == null || info.getId() == 0 || !(directLanch || !DownloadManager2.getInstance(DialogManager.getAppContext()).isTaskValid(info))) {
                        if (mDownloadInfo != null) {
                            DownloadManager2.getInstance(DialogManager.getAppContext()).removeTaskRecord(mDownloadInfo.getId());
                        }

                        // With direct install the state manager is still given a record; if none
                        // is known, one is built from the URL with status -3.
                        if (directLanch) {

                            if (mDownloadInfo == null) {
                                mDownloadInfo = new DownloadInfo.Builder(mCurrentInfo.getUrl()).build();
                                mDownloadInfo.setStatus(-3);
                            }
                            mStateManager.onDownloadResult(DialogManager.getAppContext(), mDownloadInfo, getDownloadEventHelper(), mListeners);

                        } else {
                            if (!mListeners.isEmpty()) {
                                for (DownloadStatusListener listener : mListeners.values()) {
                                    listener.onReset();
                                }
                            }
                            mDownloadInfo = null;
                        }
                    } else {
                        // Here a non-zero task was found that is direct-install or not valid. Its
                        // record is removed, and it replaces mDownloadInfo unless the previous
                        // record was aborted (-4) or failed (-1).
                        DownloadManager2.getInstance(DialogManager.getAppContext()).removeTaskRecord(info.getId());
                        if ((mDownloadInfo != null)
                                && (mDownloadInfo.getStatus() == -4
                                || mDownloadInfo.getStatus() == -1)) {
                            mDownloadInfo = null;
                        } else {
                            mDownloadInfo = info;
                            DownloadManager2.getInstance(DialogManager.getAppContext()).setListener(mDownloadInfo.getId(), mDownloadListener);
                        }
                        // The state manager receives the found info even when mDownloadInfo was
                        // cleared just above.
                        mStateManager.onDownloadResult(DialogManager.getAppContext(), info, getDownloadEventHelper(), mListeners);
                    }
                    // Runs after either branch; any exception is caught and printed, so it does
                    // not escape the main-thread callback.
                    mStateManager.notifyUpdate(getDownloadEventHelper());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
