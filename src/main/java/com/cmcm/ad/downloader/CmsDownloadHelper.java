/*
 * Bridges ad download requests to the shared DownloadManager2 engine and turns engine records into
 * the ad layer's DownloadSpeed/DownloadState objects. A caller first runs init, then drives tasks
 * through startDownloadWithOptions, which picks an action from the task's current state code:
 * enqueue, pause, install, resume, delete-and-restart or launch. Engine records are read from
 * DownloadDbHelper and copied field by field into the ad model by copyTaskToAd and copyTaskToInfo.
 * Observers are wrapped in DownloadChangeListener objects kept in a map so they can be removed
 * later. In the main process a status callback keeps one download notification on screen: a
 * single-task one or a batch one.
 */
package com.cmcm.ad.downloader;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.ad.R;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.downloader.notification.NotificationHelper;
import com.cmcm.ad.downloader.ui.DownloadTipHelper;
import com.cmcm.ad.e.download.DownloadObserver;
import com.cmcm.ad.e.download.DownloadService2;
import com.cmcm.ad.e.download.model.DownloadSpeed;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.report.entry.AppDownloadInfoc;
import com.cmcm.ad.sdk.config.ConfigReader;
import com.cmcm.ad.utils.NetworkUtils;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadChangeListener;
import com.cmcm.download.framework.DownloadDbHelper;
import com.cmcm.download.framework.DownloadFilter;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.DownloadStatusCallback;
import com.cmcm.download.util.DownloadLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsDownloadHelper implements DownloadService2 {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CmsDownloadHelper instance = null;
    private DownloadManager2 downloader = null;
    private Context context = null;
    private List<DownloadSpeed> items = new ArrayList<>();
    /**
     * Maps each observer to the engine listener made for it, so unregisterListener can remove
     * exactly that listener.
     */
    private Map<DownloadObserver, DownloadChangeListener> listeners = new HashMap<>();
    private Map<String, DownloadFilter> tasks = new HashMap<>();
    /**
     * Set only when DownloadManager2.init reports success; checkInit reads it.
     */
    private boolean initialized = false;

    /**
     * The single and batch notifications replace each other: each branch cancels the other kind's
     * id (4444 is the batch id, 3333 the single-task id) before posting its own.
     */
    private DownloadStatusCallback callback = new DownloadStatusCallback() {
        @Override public void onSingle(com.cmcm.download.task.DownloadState info) {
            cancelNotification(4444);
            notifyTaskStatus(info);
        }

        @Override public void onMultiple(Map<String, com.cmcm.download.task.DownloadState> map) {
            cancelNotification(3333);

            // Null entries in the map are skipped, so the batch count can be lower than
            // map.size().
            List<String> titles = new ArrayList<>();
            for (String key : map.keySet()) {
                com.cmcm.download.task.DownloadState tmp = map.get(key);
                if (tmp != null) {
                    titles.add(tmp.getTitle());
                }
            }
            notifyTaskList(titles);
        }

        @Override public void onEmpty() {
            cancelNotification(4444);
            cancelNotification(3333);
        }
    };

    public static CmsDownloadHelper getInstance() {
        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CmsDownloadHelper.class) {
                if(instance == null){
                    instance = new CmsDownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化下载器
     */
    public void init(Context ctx, String packageName) {
        // A null context or empty package name fails fast instead of leaving a half-set helper.
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("CMSDownloadHelper [init] context is null or " +
                    "packageName is empty");
        }

        // The application context is kept so a caller's Activity is not held by this singleton.
        this.context = ctx.getApplicationContext();
        downloader = DownloadManager2.getInstance();

        if (downloader != null) {
            boolean result = downloader.init(context, packageName);
            if (result) {
                // If the engine init fails, initialized stays false and only an error is logged;
                // no exception reaches the caller.
                initialized = true;

                //注册结果监听器
                DownloadResultHandler.getInstance().registerListener();

                // Outside the main process no notification callback is registered, so only the
                // main process posts download notifications.
                if (ProcessUtils.isMainProcess()) {
                    // the callback should be registered in Main Process
                    downloader.registerCallback(callback);
                }
            } else {
                DownloadLogger.error("CMSDownloadHelper", "下载器初始化失败!!!");
            }
        }
    }

    /**
     * Logs an error when init has not succeeded.
     */
    private boolean checkInit() {
        if (!initialized) {
            DownloadLogger.error("CMSDownloadHelper", "InitContext 没有初始化");
        }

        return true;
    }

    /**
     * 通过下载任务的URL,获取下载信息,
     * 提供给外部使用
     */
    @Override public DownloadSpeed getDownloadState(String url) {
        getInstance().checkInit();
        // Returns null when the database has no record for the URL, because copyTaskToAd then
        // returns false.
        com.cmcm.download.task.DownloadState result = DownloadDbHelper.queryByUrlFiltered(context, url, true);

        DownloadSpeed data = new DownloadSpeed();
        if (copyTaskToAd(result, data)) {
            return data;
        }
        return null;
    }

    /**
     * 通过包名获取下载信息
     */
    public synchronized DownloadSpeed getAdForPackage(Context ctx, String pkgName) {
        // Synchronized on the singleton; the ctx argument is only null-checked, while the query
        // uses the stored application context.
        if (ctx == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }

        getInstance().checkInit();
        com.cmcm.download.task.DownloadState result = DownloadDbHelper.queryByApkId(context, pkgName, true);

        DownloadSpeed downloadSpeed = new DownloadSpeed();
        if (copyTaskToAd(result, downloadSpeed)) {
            return downloadSpeed;
        }

        return null;
    }

    /**
     * 实现并接管开始下载这一操作
     */
    public void startDownload(DownloadSpeed data, String posId, ConfigReader config, String rf,
                              boolean force, boolean showNotification) {
        // Always asks for install and report; use startDownloadWithOptions to set them.
        startDownloadWithOptions(data, posId, config, rf, force, showNotification, true, true);
    }

    public void startDownloadWithOptions(DownloadSpeed data, String posId,
                                         ConfigReader config, String rf, boolean force,
                                         boolean showNotification, boolean install, boolean report) {
        // Both the ad data and its config are required; with either missing nothing happens.
        if (data == null || config == null) {
            return;
        }

        String pkgName = config.getPkgName();
        String url = config.getUrl();
        String title = config.getTitle();
        String iconUrl = config.getShortIconUrl();
        // Built before the state check so the same JSON feeds both the fresh-download and
        // delete-and-restart branches.
        JSONObject ext2 = buildReportJson(posId, config, rf);

        DownloadState state = data.getState();
        if (state == null) {
            return;
        }

        // The state code picks the action; codes without a case do nothing.
        switch (state.getState()) {
            case 0:
                // Enqueues a new task and shows a toast with the title appended to the localized
                // prefix.
                reportAndDownload(data, posId, pkgName, url, title, iconUrl, ext2.toString(),
                        showNotification, install);
                showToast(title);
                break;
            case 1:
            case 2:
                // Pauses as a user action and sets the local state to 4 at once, so the caller's
                // object shows the new code before any engine callback arrives.
                pauseTask(state, true);
                state.setState(4);
                break;
            case 3: //处理文件已经下好了，但未安装
                ApkInstallManager.getInstance().installDownloadedApk(context, state.getPath(), pkgName);
                break;

            case 4:
            case 7:
                // With no network at all the task is left as is.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    break;
                }

                // When a tip is wanted and the device is not on a mobile network,
                // DownloadTipHelper handles the resume; otherwise the task is restarted right here
                // and the local state set to 1.
                if (!NetworkUtils.isMobileNetworkConnected(context) && showNotification) {
                    new DownloadTipHelper(context).showDownloadTip(context, url, state.getUri(),
                            pkgName, title, data);
                } else {
                    startDownload(url, showNotification, true);
                    state.setState(1);
                }
                break;
            case 5:
                //删除内部记录
                deleteTaskFile(state, posId);

                // The old record and file are removed first, so the re-enqueue starts a new task
                // rather than finding the old one.
                reportAndDownload(data, posId, pkgName, url, title, iconUrl, ext2.toString(),
                        showNotification, install);
                break;
            case 8:
                //安装拉起
                PackageUtils.launchApp(context, pkgName);
                break;
        }
    }

    private void showToast(String title) {
        // Uses the SDK's app context, not the stored one, so it works even if this helper's
        // context is not yet set.
        Toast.makeText(AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext(),
                AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext().getString(R.string.webview_download_toast) + title, Toast.LENGTH_SHORT)
                .show();
    }

    public void reportAndDownload(DownloadSpeed data, String posId, String pkgName, String url,
                                  String title, String iconUrl, String rf, boolean show,
                                  boolean install) {
        // 统计
        if (data != null) {
            // The report is sent only when a state exists, since its total byte count is part of
            // the report; the download starts either way.
            DownloadState state = data.getState();
            if (state != null) {
                AppDownloadInfoc reporter = new AppDownloadInfoc();
                reporter.reportSync(pkgName,
                        PackageUtils.getAppLabel(context, pkgName),
                        url, posId, 0,
                        state.getTotal(), 0,
                        1);
            }
        }

        // The file name comes from the URL and ext2 from resolveExt2, which keeps rf when it is
        // non-empty.
        startTask(title, url, getFileName(url), pkgName, iconUrl, 0, true, show,
                resolveExt2(data, rf)
        );
    }

    public void pauseTask(DownloadState state, boolean isUserOp) {
        if (state == null || !checkInit()) {
            return;
        }

        // A null Uri skips the engine pause but the pause report (action code 2) is still sent.
        Uri uri = state.getUri();
        if (uri != null) {
            downloader.pauseDownload(uri, isUserOp);
        }

        // 暂停统计
        String filekey = state.getFileKey();
        String url = state.getUrl();
        new AppDownloadInfoc().reportSync(filekey, PackageUtils.getAppLabel(context, filekey),
                url, null, 0, 0L, 0, 2);
    }

    /**
     * @param url 下载url
     * @note 根据传下来的下载url查询下载任务,如果数据库里存在该下载任务,就重新开始下载
     */
    @Override public void startDownload(String url, boolean forced, boolean tip) {
        if (!checkInit()) {
            return;
        }

        /** 通过URL查询到下载任务信息 */
        com.cmcm.download.task.DownloadState data = DownloadDbHelper.queryByUrlFiltered(context, url, true);

        // Without a matching record nothing restarts, yet the restart report (action code 3) is
        // still sent with a null file key.
        Uri uri = data == null ? null : data.getUri();
        if (uri != null) {
            downloader.restartDownload(uri, forced, tip);
        }

        String filekey = data != null ? data.getFileKey() : null;
        new AppDownloadInfoc().reportSync(filekey, PackageUtils.getAppLabel(context, filekey), url,
                null, 0, 0L, 0, 3);
    }

    /**
     * 取消下载
     */
    @Override public void cancelDownload(String url) {
        if (!checkInit()) {
            return;
        }

        // Deletes by key, with the URL used as that key.
        downloader.deleteDownloadByKey(url);
    }

    public void deleteTaskFile(DownloadState state, String innerPosId) {
        if (state == null || !checkInit()) {
            return;
        }

        // Removes the engine task for this Uri, then sends a delete report with action code 4.
        downloader.deleteDownload(state.getUri());

        String filekey = state.getFileKey();
        new AppDownloadInfoc().reportSync(filekey, PackageUtils.getAppLabel(context, filekey),
                state.getUrl(), innerPosId, 0, 0L, 0,
                4);
    }

    @Override public void addDownloadListener(DownloadObserver observer) {
        if (!checkInit()) {
            return;
        }

        registerListener(observer);
    }

    @Override public void removeDownloadListener(DownloadObserver observer) {
        if (!checkInit()) {
            return;
        }

        unregisterListener(observer);
    }

    private void registerListener(final DownloadObserver observer) {
        // A repeat registration of the same observer is ignored, so each observer gets at most one
        // engine listener.
        if (observer == null || (listeners != null && listeners.containsKey(observer))) {
            return;
        }

        // One DownloadSpeed/DownloadState pair is made per observer and reused for every callback,
        // so the observer always receives the same object with updated fields.
        final DownloadSpeed downloadSpeed = new DownloadSpeed();
        final DownloadState downloadState = new DownloadState();
        // 将download中的状态回调至上层
        DownloadChangeListener listener = new DownloadChangeListener() {
            @Override public void onDownloadChanged(com.cmcm.download.task.DownloadState info) {
                if (copyTaskToInfo(info, downloadState)) {
                    downloadSpeed.setState(downloadState);
                    observer.onDownloadStateChanged(downloadSpeed);
                    // The shared object is added to items once; later callbacks only update it in
                    // place.
                    if (items != null && !items.contains(downloadSpeed)) {
                        items.add(downloadSpeed);
                    }
                }
            }
        };

        downloader.addListener(listener);
        if (listeners != null && !listeners.containsKey(observer)) {
            listeners.put(observer, listener);
        }
    }

    private void unregisterListener(DownloadObserver observer) {
        // An unknown observer is ignored, so removing twice is harmless.
        if (listeners == null || !listeners.containsKey(observer)) {
            return;
        }

        DownloadChangeListener listener = listeners.get(observer);
        downloader.removeListener(listener);
        listeners.remove(observer);
    }

    private void startTask(String title, String url, String filename, String pkg, String icon,
                           int showGuider, boolean showTips, boolean show, String ext2) {
        // Both a URL and a file name are required; with either empty no request is queued.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filename)) {
            return;
        }

        // Extra stays null when no package name is given, so the task then carries no
        // pkg/icon/title/ext2 metadata.
        String extra = null;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                JSONObject object = new JSONObject();
                object.put("pkg_name", pkg);
                object.put("icon_url", icon);
                // 提示的title
                object.put("title", title);
                // The same showGuider value is written under both "source" and "page".
                object.put("source", showGuider);
                object.put("page", showGuider);
                object.put("force_resume_download", showTips);
                // 表明是用户操作触发
                object.put("user_op", 2);
                // Stored inside extra, this ext2 returns later through copyTaskToAd as
                // DownloadSpeed's name, where resolveExt2 can read it back.
                object.put("ext2", ext2);
                extra = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DownloadRequest request = new DownloadRequest(url);
        request.setFileName(filename);
        request.setNotifyEnabled(show);
        request.setResumable(true);
        request.setExtra(extra);
        // Enqueued with no completion callback; progress reaches the caller only through
        // registered listeners and the status callback.
        DownloadManager2.getInstance().enqueue(request, null);
    }

    private String getFileName(String url) {
        String name = "";
        if (!TextUtils.isEmpty(url)) {
            // Takes the text after the last slash, e.g. "a/b/app.apk" gives "app.apk"; with no
            // slash lastIndexOf gives -1, so the whole URL is used.
            name = url.substring(url.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // A URL that is empty or ends in a slash falls back to a timestamped name such as
        // down_<millis>.apk.
        name = String.valueOf("down_" + System.currentTimeMillis() + ".apk");
        return name;
    }

    private String resolveExt2(DownloadSpeed data, String rf) {
        // Only an empty rf is replaced: first by the "ext2" field parsed from the data's name
        // JSON, or by "" if there is no name; that lookup can still return null.
        if (TextUtils.isEmpty(rf)) {
            if (data != null && !TextUtils.isEmpty(data.getName())) {
                rf = getJsonString(data.getName(), "ext2");
            } else {
                rf = "";
            }
        }

        return rf;
    }

    public static String getJsonString(String json, String key) {
        String value = null;
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Returns null for a missing key as well as for unparsable JSON, which is caught and
            // printed.
            value = object.optString(key, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    private JSONObject buildReportJson(String innerPosId, ConfigReader config, String rf) {
        int sugType = config.getSugType();
        int resType = config.getResType();
        int isAd = config.getIsAd();
        String des = config.getDes();

        // JSON errors are only printed, so a partly filled object can be returned; it is never
        // null.
        JSONObject ext2 = new JSONObject();
        try {
            ext2.put("sug_type", sugType);
            ext2.put("res_type", resType);
            ext2.put("is_ad", isAd);
            ext2.put("des", des);
            ext2.put("posid", innerPosId);
            ext2.put("rf", rf);
            // 热下
            if (config.isHot()) {
                ext2.put("hot", "1");
            } else {
                ext2.put("hot", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ext2;
    }

    /**
     * Fills the given state in place and returns false only for null input; the registered
     * listeners rely on this to reuse one state object.
     */
    public boolean copyTaskToInfo(com.cmcm.download.task.DownloadState download, DownloadState state) {
        if (download == null || state == null) {
            return false;
        }

        state.setUriAndProgress(download.getUri(), download.getLoadedBytes(),
                download.getTotalBytes());
        state.setCode(download.getCode());
        state.setUriAndPath(download.getUri(), download.getPath());
        state.setState(download.getState());
        state.setCode(download.getCode());
        state.setTitle(download.getTitle());
        state.setFileKey(download.getFileKey());
        state.setUrl(download.getUrl());
        state.setShowNotify(download.isShowNotify());
        state.enabled = download.showNotify;
        state.flags = download.priority;
        state.label = download.message;
        return true;
    }

    private boolean copyTaskToAd(com.cmcm.download.task.DownloadState download, DownloadSpeed downloadSpeed) {
        if (download == null || downloadSpeed == null) {
            return false;
        }

        // If the speed holds no state yet, a new one is made and attached at the end, so after a
        // true return getState() is non-null.
        DownloadState downloadState = downloadSpeed.getState();
        if (downloadState == null) {
            downloadState = new DownloadState();
        }

        downloadState.setUriAndProgress(download.getUri(), download.getLoadedBytes(),
                download.getTotalBytes());
        downloadState.setCode(download.getCode());
        downloadState.setUriAndPath(download.getUri(), download.getPath());
        downloadState.setState(download.getState());
        downloadState.setCode(download.getCode());
        downloadState.setTitle(download.getTitle());
        downloadState.setFileKey(download.getFileKey());
        downloadState.setUrl(download.getUrl());
        // The engine's extra JSON is stored as the name and the engine tag as the speed text;
        // resolveExt2 reads ext2 back from that name.
        downloadSpeed.setName(download.getExtra());
        downloadState.setShowNotify(download.isShowNotify());
        downloadSpeed.setSpeedText(download.getTag());

        downloadState.enabled = download.showNotify;
        downloadState.flags = download.priority;
        downloadState.label = download.message;
        downloadSpeed.setState(downloadState);

        return true;
    }

    @Override public void submitDownload(ConfigReader config, String url, String inner, boolean show) {
        // The inner argument is used as the file name, and ext2 is passed empty.
        if (config == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(inner)) {
            return;
        }

        startTask(config.getTitle(), url, inner, config.getPkgName(), config.getIconUrl(), 0, true,
                show, "");
    }

    private void notifyTaskStatus(com.cmcm.download.task.DownloadState task) {
        if (task == null) {
            return;
        }

        // Progress percent and the tag, used as speed text, go straight into the single-task
        // notification.
        int pro = task.getPercent();
        String speedText = task.getTag();

        Notification notification = NotificationFactory.createNotification(task.getTitle(), pro, speedText);
        if (notification != null) {
            notification.contentIntent = NotificationHelper.createDownloadIntent();
            NotificationHelper.showNotification(notification, 3333);
        }
    }

    private void notifyTaskList(List<String> downloadTitles) {
        if (downloadTitles == null || downloadTitles.isEmpty()) {
            return;
        }

        // The count argument equals the list size, so both always agree.
        Notification notification = NotificationFactory.createBatchNotification(downloadTitles.size(),
                downloadTitles);
        if (notification != null) {
            notification.contentIntent = NotificationHelper.createDownloadIntent();
            // Posted under the batch id 4444, which onSingle cancels when only one task remains.
            NotificationHelper.showNotification(notification, 4444);
        }
    }

    private void cancelNotification(int id) {
        NotificationHelper.cancelNotification(id);
    }
}
