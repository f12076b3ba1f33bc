/*
 * Wraps DownloadManager2 as the singleton AdService that ad code uses to start, pause, resume,
 * delete and watch APK downloads. init must succeed first; the methods that branch on
 * checkInitialized skip their work until then, while the query methods only log and query anyway.
 * Lookups read rows through DownloadDBProxy and copy them into DownloadProgress objects with
 * copyTaskToItem. startTask chooses an action from the progress's state code and then enqueues,
 * pauses, resumes, installs or launches. Each StateListener is wrapped in a DownloadChangeListener
 * or DownloadFilter, and the wrapper is kept in a map so the same object can later be detached
 * from the manager.
 */
package com.cmcm.ad.downloader;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.manager.AdService;
import com.cmcm.ad.manager.StateListener;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.model.info.AdInfo;
import com.cmcm.ad.downloader.notification.DownloadNotificationUtil;
import com.cmcm.ad.downloader.ui.DownloadDialogManager;
import com.cmcm.ad.report2.AppDownloadMainProcessReport;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadCallback;
import com.cmcm.download.framework.DownloadChangeListener;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.framework.DownloadFilter;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.InstallStateListener;
import com.cmcm.download.file.DownloadLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton AdService that hands ad download requests to DownloadManager2 and turns its
 * com.cmcm.download.task.DownloadState rows into DownloadProgress/DownloadState objects. Most user operations also send a
 * report whose last syncReport argument tells them apart: 1 start, 2 pause, 3 resume flags, 4
 * delete before restart.
 */
public class AdDownloadHelper implements AdService {
	
	private static final String TAG = "CMSDownloadHelper";
	public static final String GAME_RPT_INFO_KEY = "game_algorithm_rpt_info";
	public static final String YYB_RPT_INFO_KEY = "yyb_rpt_info_str";
	/**
	 * Keys of the JSON extra that enqueueDownload attaches to each request; the ext2 entry carries
	 * the report JSON that DownloadCompleteHandler parses when a download finishes.
	 */
	private static final String PKG_NAME_KEY = "pkg_name";
	public static final String ICON_URL_KEY = "icon_url";
	private static final String TITLE_KEY = "title";
	private static final String SOURCE_KEY = "source";
	private static final String PAGE_KEY = "page";
	private static final String FORCE_RESUME_KEY = "force_resume_download";
	private static final String USER_OP_KEY = "user_op";
	private static final String EXT_KEY = "ext2";
	private static final String SRD_KEY = "srd";
	public static final String POS_ID_KEY = "posid";
	private static final int STATE_DONE = 1;
	private static final int STATE_FAILED = 2;
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	private static final int NO_VALUE = -1;
	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly constructed instance.
	 */
	private static volatile AdDownloadHelper instance = null;
	private DownloadManager2 downloadManager = null;
	private Context appContext = null;
	/**
	 * Filled by the wrappers that registerStateListener creates, each adding its single reused
	 * DownloadProgress the first time it fires; getItems returns this same list, so callers see
	 * later additions.
	 */
	private List<DownloadProgress> items = new ArrayList<DownloadProgress>();
	/**
	 * Maps each registered StateListener to the wrapper handed to addGlobalListener, so that
	 * removeStateListener can pass the identical object to removeGlobalListener.
	 */
	private Map<StateListener, DownloadChangeListener> taskListeners = new HashMap<StateListener, DownloadChangeListener>();
	/**
	 * Holds one filter per package name; registering again for the same package replaces the
	 * earlier filter.
	 */
	private Map<String, DownloadFilter> pkgListeners = new HashMap<String, DownloadFilter>();
	/**
	 * Set only when DownloadManager2.init returns true; checkInitialized reads it.
	 */
	private boolean initialized = false;
	
	public static AdDownloadHelper getInstance() {
		if (instance == null) {
			synchronized (AdDownloadHelper.class) {
				if (instance == null) {
					instance = new AdDownloadHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Throws when context is null or md5 is empty. It keeps the application context rather than
	 * the given one, so the singleton does not hold on to an Activity, and it passes md5 through
	 * to DownloadManager2.init.
	 */
	public void init(Context context, String md5) {
		if (null == context || TextUtils.isEmpty(md5)) {
			throw new RuntimeException(TAG + " [init] context is null or packageName is empty");
		}
		appContext = context.getApplicationContext();
		downloadManager = DownloadManager2.getInstance();
		if (downloadManager != null) {
			boolean bInit = downloadManager.init(appContext, md5);
			if (bInit) {
				initialized = true;
				// The install callback is attached in the main process only; other processes get
				// an initialized helper without it.
				if (ProcessUtils.isMainProcess()) {
					// DldPkgReceiver hands an installed app's finished row here before it deletes it
					addListener(new DownloadCallback() {
						@Override
						public void onDownloadEvent(com.cmcm.download.task.DownloadState state) {
							AppDownloadHandler.getInstance().handleInstalled(appContext, state.getFileKey());
						}
					});
				}
			} else {
				DownloadLogger.logError(TAG, "下载器初始化失败!!!");
			}
		}
	}
	
	/**
	 * Only logs when init has not succeeded; each caller decides whether to continue.
	 */
	private boolean checkInitialized() {
		if (!initialized) {
			DownloadLogger.logError(TAG, "InitContext 没有初始化");
		}
		return initialized;
	}
	
	@Override
	public DownloadProgress getDownloadProgressByKey(String key) {
		AdDownloadHelper.getInstance().checkInitialized();
		com.cmcm.download.task.DownloadState state = DownloadDBProxy.queryItemByUri(appContext, key, true);
		DownloadProgress item = new DownloadProgress();
		if (!copyTaskToItem(state, item)) {
			return null;
		}
		return item;
	}

	@Override
	public synchronized DownloadProgress getDownloadProgress(Context c, String key) {
		if (c == null || TextUtils.isEmpty(key)) {
			return null;
		}
		AdDownloadHelper.getInstance().checkInitialized();
		com.cmcm.download.task.DownloadState state = DownloadDBProxy.queryItemByApkId(appContext, key, true);
		DownloadProgress item = new DownloadProgress();
		if (!copyTaskToItem(state, item)) {
			return null;
		}
		return item;
	}
	
	@Override
	public synchronized DownloadProgress findDownload(String packageName) {
		if (appContext == null) {
			return null;
		}
		return getDownloadProgress(appContext, packageName);
	}
	
	@Override
	public synchronized List<DownloadProgress> getAllDownloads() {
		AdDownloadHelper.getInstance().checkInitialized();
		List<DownloadProgress> finalList = new ArrayList<DownloadProgress>();
		List<com.cmcm.download.task.DownloadState> taskList = DownloadDBProxy
				.queryItemsByMimeType(appContext, "application/vnd.android.package-archive");
		if (taskList == null || taskList.isEmpty()) {
			return finalList;
		}
		int size = taskList.size();
		for (int i = 0; i < size; i++) {
			com.cmcm.download.task.DownloadState state = taskList.get(i);
			if (state != null) {
				DownloadProgress info = new DownloadProgress();
				copyTaskToItem(state, info);
				finalList.add(info);
			}
		}
		return finalList;
	}
	
	@Override
	public void startDownload(DownloadProgress progress, String posid, NativeAd ad, String source, boolean mobileNetEnabled, boolean showNotification) {
		startTask(progress, posid, ad, source, mobileNetEnabled, false, true, true);
	}
	
	@Override
	public void startTask(DownloadProgress progress, String posid, NativeAd ad, String source, boolean mobileNetEnabled, boolean onlyWifi, boolean visibleInNotification, boolean forceResume) {
		if (null == progress || null == ad) {
			return;
		}
		String packageName = ad.getPkg();
		String downloadUrl = ad.getPkgUrl();
		String bindTitle = ad.getAdTitle();
		String iconUrl = ad.getPicUrl();
		String extra = buildReportJson(posid, ad, source).toString();
		DownloadState state = progress.getDownloadState();
		if (state != null) {
			// Codes not listed here fall to default and do nothing.
			switch (state.getState()) {
				case 0:
					startApkDownload(progress, posid, packageName, downloadUrl, bindTitle, iconUrl, extra, onlyWifi, visibleInNotification);
					showToast(bindTitle);
					break;
				case 1:
				case 2:
					// The local state is set to 4 right away, so a second call with the same
					// object takes the resume branch below instead of pausing again.
					setInfoPaused(state, true);
					state.setState(4);
					break;
				case 3:
					AppDownloadHandler.getInstance().installApp(appContext, state.getFilePath(), packageName);
					break;
				case 4:
				case 7:
					// Without a network nothing happens. On WiFi, or when WiFi is not required,
					// the task resumes and is marked 1; on mobile data with onlyWifi set, a dialog
					// is shown instead.
					if (AppUtils.isNetworkAvailable(appContext)) {
						if (AppUtils.isWifi(appContext) || !onlyWifi) {
							setDownloadFlags(downloadUrl, onlyWifi, true);
							state.setState(1);
						} else {
							DownloadDialogManager dialogManager = new DownloadDialogManager(appContext);
							dialogManager.showUriDialog(appContext, downloadUrl,
									state.getUri(), packageName, bindTitle, progress);
						}
					}
					break;
				case 5:
					// The existing task is deleted and reported with 4 before the same URL is
					// enqueued again as a new download.
					resumeInfoDownload(state, posid);
                    startApkDownload(progress, posid, packageName, downloadUrl, bindTitle, iconUrl, extra, onlyWifi, visibleInNotification);
					break;
				case 8:
					PackageUtils.launchApp(appContext, packageName);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Uses the SDK's app context rather than appContext, so it does not depend on init having run.
	 */
	private void showToast(String bindTitle) {
		Toast.makeText(AdServiceLocator.getSdk().getAppInfo().getContext(), AdServiceLocator.getSdk().getAppInfo().getContext().getString(R.string.webview_download_toast) + bindTitle, Toast.LENGTH_SHORT).show();
	}

	@Override
	public <T extends AdInfo> void startAdWithTarget(String posId, T ad, String source, boolean mobileNetEnabled) {
		new DownloadDialogManager(appContext, true).showAppDownloadDialog(posId, ad, source, mobileNetEnabled);
	}
	
	/**
	 * 启动下载任务
	 * @param item 下载项
	 * @param posid 广告位id或游戏中心运营位id
	 * @param pkgName 待下载App包名
	 * @param downloadUrl 下载链接
	 * @param bindTitle 对应广告标题
	 * @param iconUrl App图标url
	 * @param ext Json Object String, 格式为{@link AdDownloadHelper}
	 * @param onlyWifi 是否仅在WiFi下下载
	 */
	public void startApkDownload(DownloadProgress item, String posid,
			String pkgName, String downloadUrl, String bindTitle, String iconUrl,
			String ext, boolean onlyWifi, boolean visibleInNotification) {
		// The start report (last argument 1) is sent only when item and its state exist, and uses
		// the state's total as the size; the download is enqueued either way.
		if (item != null) {
			DownloadState state = item.getDownloadState();
			if (state != null) {
				AppDownloadMainProcessReport appDownloadReport = new AppDownloadMainProcessReport();
				String name = PackageUtils.getAppName(appContext, pkgName);
				appDownloadReport.syncReport(pkgName, name, downloadUrl, posid, 0, state.getTotal(), 0, 1);
			}
		}
		String ext2 = getExt2(item, ext);
		String destinationPath = fileNameFromUrl(downloadUrl);
		enqueueDownload(bindTitle, downloadUrl, destinationPath, pkgName, iconUrl, 0, true, onlyWifi, ext2);
	}
	
	@Override
	public void setDownloadPaused(String key, boolean paused) {
		if (checkInitialized()) {
			com.cmcm.download.task.DownloadState info = DownloadDBProxy.queryItemByUri(appContext, key, true);
			Uri id = info == null ? null : info.getUri();
			if (id != null) {
				downloadManager.pauseDownload(id, paused);
			}
			AppDownloadMainProcessReport appDownloadReport = new AppDownloadMainProcessReport();
			String fileKey = info != null ? info.getFileKey() : null;
			String name = PackageUtils.getAppName(appContext, fileKey);
			appDownloadReport.syncReport(fileKey, name, key, null, 0, 0, 0, 2);
		}
	}
	
	/**
	 * Same pause and report as setDownloadPaused, but it takes the URI, file key and URL from a
	 * state object already held, without a database lookup.
	 */
	public void setInfoPaused(DownloadState state, boolean paused) {
		if (state != null && checkInitialized()) {
			Uri id = state.getUri();
			if (id != null) {
				downloadManager.pauseDownload(id, paused);
			}
			AppDownloadMainProcessReport appDownloadReport = new AppDownloadMainProcessReport();
			String fileKey = state.getFileKey();
			String name = PackageUtils.getAppName(appContext, fileKey);
			String url = state.getUrl();
			appDownloadReport.syncReport(fileKey, name, url, null, 0, 0, 0, 2);
		}
	}
	
	@Override
	public void setDownloadFlags(String downloadUrl, boolean onlyWifi, boolean isEnable) {
		if (checkInitialized()) {
			com.cmcm.download.task.DownloadState info = DownloadDBProxy.queryItemByUri(appContext, downloadUrl, true);
			Uri id = info == null ? null : info.getUri();
			if (id != null) {
				downloadManager.resumeDownload(id, onlyWifi, isEnable);
			}
			AppDownloadMainProcessReport appDownloadReport = new AppDownloadMainProcessReport();
			String fileKey = info != null ? info.getFileKey() : null;
			String name = PackageUtils.getAppName(appContext, fileKey);
			appDownloadReport.syncReport(fileKey, name, downloadUrl, null, 0, 0, 0, 3);
		}
	}
	
	@Override
	public void removeDownload(String downloadUrl) {
		if (checkInitialized()) {
			downloadManager.deleteDownloadById(downloadUrl);
		}
	}
	
	public void addListener(DownloadCallback listener) {
		if (checkInitialized() && listener != null) {
			downloadManager.addStatusObserver(listener);
		}
	}
	
	public void removeListener(DownloadCallback listener) {
		if (checkInitialized() && listener != null) {
			downloadManager.removeStatusObserver(listener);
		}
	}
	
	public void reset() {
	}
	
	/**
	 * Deletes the task by its URI and reports with 4; startTask case 5 follows this with a fresh
	 * enqueue.
	 */
	public void resumeInfoDownload(DownloadState state, String posid) {
		if (state != null && checkInitialized()) {
			downloadManager.deleteDownload(state.getUri());
			AppDownloadMainProcessReport appDownloadReport = new AppDownloadMainProcessReport();
			String fileKey = state.getFileKey();
			String name = PackageUtils.getAppName(appContext, fileKey);
			appDownloadReport.syncReport(fileKey, name, state.getUrl(), posid, 0, 0, 0, 4);
		}
	}
	
	public List<DownloadProgress> getItems() {
		return items;
	}
	
	@Override
	public void addStateListener(StateListener listener) {
		if (checkInitialized()) {
			registerStateListener(listener);
		}
	}
	
	@Override
	public void removeStateListener(StateListener listener) {
		if (checkInitialized()) {
			unregisterStateListener(listener);
		}
	}
	
	public void addPkgStateListener(String pkg, StateListener listener) {
		if (checkInitialized()) {
			registerPkgListener(pkg, listener);
		}
	}
	
	public void removePkgStateListener(String pkg, StateListener listener) {
		if (checkInitialized()) {
			unregisterPkgListener(pkg, listener);
		}
	}
	
	/**
	 * 加入下载任务
	 * @param bindTitle 对应广告标题
	 * @param downloadUrl 下载链接
	 * @param destinationPath 下载地址
	 * @param packageName 待下载App包名
	 * @param iconUrl App图标url
	 * @param source 下载源，目前是0
	 * @param forceResume 是否强制下载
	 * @param onlyWifi 是否仅在WiFi下下载
	 * @param ext Json Object String, 格式为{@link AdDownloadHelper}
	 */
	private void enqueueDownload(String bindTitle, String downloadUrl, String destinationPath, String packageName, String iconUrl, int source, boolean forceResume, boolean onlyWifi, String ext) {
		// Returns silently without a URL or a destination name. Without a package name, or when
		// building the JSON throws, extra stays null and the request carries no metadata.
		if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(destinationPath)) {
			return;
		}
		String extra = null;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				JSONObject json = new JSONObject();
				json.put(AdDownloadHelper.PKG_NAME_KEY, packageName);
				json.put(AdDownloadHelper.ICON_URL_KEY, iconUrl);
				json.put(AdDownloadHelper.TITLE_KEY, bindTitle);
				json.put(AdDownloadHelper.SOURCE_KEY, source);
				// The same source value is written under both the source key and the page key.
				json.put(AdDownloadHelper.PAGE_KEY, source);
				json.put(AdDownloadHelper.FORCE_RESUME_KEY, forceResume);
				json.put(AdDownloadHelper.USER_OP_KEY, 2);
				json.put(AdDownloadHelper.EXT_KEY, ext);
				extra = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DownloadRequest request = new com.cmcm.download.framework.DownloadRequest(downloadUrl);
		// The destination name is passed as the request's hint; the request is always made visible
		// in the notification, whatever the callers passed.
		request.setHint(destinationPath);
		request.setOnlyWifi(onlyWifi);
		request.setVisibleInNotification(true);
		request.setExtra(extra);
		DownloadManager2.getInstance().addDownload(request, null);
	}
	
	/**
	 * A null listener is ignored. A listener that is already registered creates a wrapper here,
	 * but the wrapper is never attached.
	 */
	private void registerStateListener(final StateListener listener) {
		if (null == listener) {
			return;
		}
		// One progress/state pair is created per listener and refilled on every change. The
		// listener therefore always receives the same mutable object, and that same reference is
		// added to items once.
		final DownloadProgress progress = new DownloadProgress();
		final DownloadState state = new DownloadState();
		DownloadChangeListener l = new DownloadChangeListener() {
			
			@Override
			public void onDownloadChanged(com.cmcm.download.task.DownloadState task) {
				// copyTaskToInfo returns false only for a null task, in which case the listener is
				// not called.
				if (copyTaskToInfo(task, state)) {
					progress.setDownloadState(state);
					listener.stateChange(progress);
					// contains compares with equals, and progress is the same object on every
					// call, so it is added once at most.
					if (items != null && !items.contains(progress)) {
						items.add(progress);
					}
				}
			}
		};
		// If the same listener is registered again, no new global listener is added and the map
		// keeps the first wrapper; removal detaches that one.
		if (taskListeners != null && !taskListeners.containsKey(listener)) {
			downloadManager.addGlobalListener(l);
			taskListeners.put(listener, l);
		}
	}
	
	/**
	 * Unknown listeners are ignored; the stored wrapper is detached and then dropped from the map.
	 */
	private void unregisterStateListener(StateListener listener) {
		if (taskListeners != null && taskListeners.containsKey(listener)) {
			DownloadChangeListener l = taskListeners.get(listener);
			downloadManager.removeGlobalListener(l);
			taskListeners.remove(listener);
		}
	}
	
	/**
	 * The filter serves as a callback: every row passed to matches becomes a new DownloadProgress
	 * handed to the listener, and matches always returns false.
	 */
	private void registerPkgListener(final String pkg, final StateListener listener) {
		if (TextUtils.isEmpty(pkg) || listener == null) {
			return;
		}
		DownloadFilter l = new DownloadFilter() {
			
			@Override
			public boolean matches(com.cmcm.download.task.DownloadState item) {
				DownloadProgress taskInfo = new DownloadProgress();
				copyTaskToItem(item, taskInfo);
				listener.stateChange(taskInfo);
				return false;
			}
		};
		// Detaches the previous filter for this package first, so each package has one active
		// listener and the last registration wins.
		if (pkgListeners != null && pkgListeners.containsKey(pkg)) {
			downloadManager.removeListener(pkg, pkgListeners.get(pkg));
		}
		downloadManager.registerListener(pkg, l);
		if (pkgListeners != null) {
			pkgListeners.put(pkg, l);
		}
	}
	
	/**
	 * listener is only checked for null; the filter removed is whichever is stored for pkg, and
	 * the map entry itself is left in place.
	 */
	private void unregisterPkgListener(String pkg, StateListener listener) {
		if (TextUtils.isEmpty(pkg) || listener == null) {
			return;
		}
		if (pkgListeners != null && pkgListeners.containsKey(pkg)) {
			DownloadFilter myListener = pkgListeners.get(pkg);
			downloadManager.removeListener(pkg, myListener);
		}
	}
	
	@Override
	public void downloadAd(NativeAd nativeAd, String downloadUrl, String destinationPath, boolean isEnable){
		if (nativeAd == null || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(destinationPath)) {
	        return;
        }
        String ext = "";
        enqueueDownload(nativeAd.getAdTitle(), downloadUrl, destinationPath, nativeAd.getPkg() , nativeAd.getAdIconUrl(), 0, true, isEnable, ext);
	}
	
	private String fileNameFromUrl(String url) {
        String name = null;
		if (!TextUtils.isEmpty(url)) {
			int index = url.lastIndexOf("/") + 1;
			name = url.substring(index);
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		name = String.valueOf("down_" + System.currentTimeMillis() + ".apk");
		return name;
	}
	
	/**
	 * A non-empty ext is returned unchanged. Otherwise the item's market name is parsed as JSON
	 * and its ext2 value returned, which is null when that text is not JSON or has no ext2; with
	 * no market name the result is "".
	 */
	private String getExt2(DownloadProgress item, String ext) {
		if (TextUtils.isEmpty(ext)) {
			if (item != null && !TextUtils.isEmpty(item.getMarketName())) {
				ext = getJsonString(item.getMarketName(), EXT_KEY);
			} else {
				ext = "";
			}
		}
		return ext;
	}
	
	/**
	 * Returns null for empty input, text that does not parse, or a missing key, since optString
	 * falls back to null.
	 */
	public static String getJsonString(String jsonStr, String key) {
		String value = null;
		if (!TextUtils.isEmpty(jsonStr) && !TextUtils.isEmpty(key)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				value = json.optString(key, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * Returns defValue for empty input, text that does not parse, or a missing or non-numeric key.
	 */
	public static int getJsonInt(String jsonStr, String key, int defValue) {
		if (!TextUtils.isEmpty(jsonStr) && !TextUtils.isEmpty(key)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				defValue = json.optInt(key, defValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}
	
	/**
	 * nativeAd must be non-null; startTask checks this before calling. The keys match those
	 * DownloadCompleteHandler reads back, with hot stored as the string "1" or "0" for its
	 * "1".equals test.
	 */
	private JSONObject buildReportJson(String posid, NativeAd nativeAd, String rf) {
		int sugType = nativeAd.getSugType();
		String desc = nativeAd.getAdDesc();
		int resType = nativeAd.getResType();
		int isAd = nativeAd.getAdStatus();
		String fcbPos = nativeAd.getSourcePosId();
		JSONObject json = new JSONObject();
		try {
			json.put("sug_type", sugType);
			json.put("res_type", resType);
			json.put("is_ad", isAd);
			json.put("des", desc);
			json.put(POS_ID_KEY, posid);
			json.put("rf", rf);
			json.put("fbpos", fcbPos);
			if (nativeAd.isHot()) {
				json.put("hot", "1");
			} else {
				json.put("hot", "0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Fills out in place so that a caller reusing one state object sees new values. enabled
	 * becomes isCompleted, attempts becomes stateFlag and message becomes extra.
	 */
	public boolean copyTaskToInfo(com.cmcm.download.task.DownloadState in, DownloadState out) {
		if (in == null || out == null) {
			return false;
		}
		out.setUriAndSizes(in.getUri(), in.getLoadedSize(), in.getTotalSize());
		out.setCode(in.getCode());
		out.setUriAndPath(in.getUri(), in.getPath());
		out.setState(in.getState());
		out.setCode(in.getCode());
		out.setTitle(in.getTitle());
		out.setFileKey(in.getFileKey());
		out.setUrl(in.getUrl());
		out.setShowNotify(in.isShowNotify());
		out.isCompleted = in.enabled;
		out.stateFlag = in.attempts;
		out.extra = in.message;
		return true;
	}
	
	/**
	 * Reuses out's existing state when there is one, otherwise creates one. It also copies the
	 * row's extra and speed onto the progress itself, which copyTaskToInfo has no place for.
	 */
	private boolean copyTaskToItem(com.cmcm.download.task.DownloadState in, DownloadProgress out) {
		if (in == null || out == null) {
			return false;
		}
		DownloadState infoState = out.getDownloadState();
		DownloadState state = infoState == null ? new DownloadState() : infoState;
		state.setUriAndSizes(in.getUri(), in.getLoadedSize(), in.getTotalSize());
		state.setCode(in.getCode());
		state.setUriAndPath(in.getUri(), in.getPath());
		state.setState(in.getState());
		state.setCode(in.getCode());
		state.setTitle(in.getTitle());
		state.setFileKey(in.getFileKey());
		state.setUrl(in.getUrl());
		out.setExtra(in.getExtra());
		state.setShowNotify(in.isShowNotify());
		out.setDownloadSpeed(in.getSpeed());
		state.isCompleted = in.enabled;
		state.stateFlag = in.attempts;
		state.extra = in.message;
		out.setDownloadState(state);
		return true;
	}
	
	/**
	 * Shows the progress notification under id 3333, the id that onMultipleTasks cancels.
	 */
	private void showTaskNotification(com.cmcm.download.task.DownloadState task) {
		if (task == null) {
			return;
		}
		int progress = task.getProgress();
		String speed = task.getSpeed();
		Notification n = DownloadNotifier.createDownloadingNotification(task.getTitle(), progress, speed);
		if (n != null) {
			n.contentIntent = DownloadNotificationUtil.createPendingIntent();
			DownloadNotificationUtil.notifyDownload(n, 3333);
		}
	}
	
	/**
	 * Shows the list of titles under id 4444, the id that onSingleTask cancels.
	 */
	private void showBatchNotification(List<String> titles) {
		if (titles == null || titles.isEmpty()) {
			return;
		}
		Notification n = DownloadNotifier.createFinishedNotification(titles.size(), titles);
		if (n != null) {
			n.contentIntent = DownloadNotificationUtil.createPendingIntent();
			DownloadNotificationUtil.notifyDownload(n, 4444);
		}
	}
	
	private void cancelNotification(int type) {
		DownloadNotificationUtil.cancelNotification(type);
	}
	
	/**
	 * Keeps at most one of the two notifications on screen: one task shows progress and hides the
	 * list, several tasks show the list of titles and hide progress, and no tasks hides both.
	 */
	private InstallStateListener internalListener = new InstallStateListener() {
		
		@Override
		public void onSingleTask(com.cmcm.download.task.DownloadState task) {
			cancelNotification(4444);
			showTaskNotification(task);
		}
		
		@Override
		public void onMultipleTasks(Map<String, com.cmcm.download.task.DownloadState> tasks) {
			cancelNotification(3333);
			List<String> titles = new ArrayList<String>();
			// Tasks that map to null are skipped, so fewer titles than entries can be shown.
			for (String pkg : tasks.keySet()) {
				com.cmcm.download.task.DownloadState task = tasks.get(pkg);
				if (task != null) {
					titles.add(task.getTitle());
				}
			}
			showBatchNotification(titles);
		}
		
		@Override
		public void onNoTasks() {
			cancelNotification(4444);
			cancelNotification(3333);
		}
	};
	
	
}
