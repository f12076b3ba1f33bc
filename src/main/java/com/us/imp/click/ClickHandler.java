package com.us.imp.click;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.ad.download.state.DownloadProgress;
import com.us.ad.download.state.DownloadState;
import com.us.ad.downloader.AdDownloadHelper;
import com.us.ad.downloader.LocalService;
import com.us.ad.install.AutoInstallHelper;
import com.us.ad.system.AppLauncher;
import com.us.api.AdSdkManager;
import com.us.imp.internal.DownloadContext;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.webview.MarketAppWebActivity;
import com.us.utils.DeviceHelper;
import com.us.utils.internal.LooperWorker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickHandler {

    static HashMap<String, String> urlCache = new HashMap<String, String>();

    /** Handle click event of app ad. includes report. */
	public static void handleClick(Context context, String fbPos, AdInfo adInfo, String pvId) {
        handleClickWithParams(context, fbPos, adInfo, pvId, null, null);
    }
    
    /**
     * Handle click event of app ad. includes report and dispatches the click event.
     */
    public static void handleClickWithParams(Context context, String fbPos, AdInfo adInfo,
            String pvId, final Map<String, String> customParams, final AdListener listener) {
        boolean dispatched = dispatchClick(context, fbPos, adInfo, 0, listener);
        if (dispatched) {
            ReportManager.getInstance().reportClick(DimensionUtils.buildClickReport(adInfo, fbPos, pvId, customParams));
        }
    }

    /**
     * Handles the click without sending a click report.
     *
     * @param context The context
     * @param fbPos The fbPos
     * @param adInfo The adInfo
     */
    public static void handleClickSilently(Context context, String fbPos, AdInfo adInfo) {
        dispatchClick(context, fbPos, adInfo, 0x40, null);
    }

    /**
     * when an ad view is clicked, this function should be called to handle the click event.
     * 
     * @return Returns true if the caller should report the click.
     */
    private static boolean dispatchClick(Context context, String fbPos, AdInfo adInfo, int reason,
            AdListener listener) {
        if (context != null) {
            final DownloadContext dc = new DownloadContext(context);
            // download ad
            if (adInfo.getAdType() == 8) {
                startDownloadOrOpen(dc, fbPos, adInfo, reason);
            } else {
                // open in the browser app
                if (adInfo.getAdType() == 256) {
                    DeviceHelper.openUrlInStore(dc, adInfo.getUrl(), "com.drarivik.browser_fast");
                } else if (adInfo.getAdType() == 512) {
                    if (DeviceHelper.isAppInstalled(dc, adInfo.getPackageName())) {
                        DeviceHelper.launchAppOrUrl(dc, adInfo.getPackageName(),
                                adInfo.getDeepLink());
                    }else {
                    	  if(TextUtils.isEmpty(adInfo.getMarketUrl())){
                          	//标示无有效得market url
                          	startDownloadOrOpen(dc, fbPos, adInfo, 0);
                          	return false;
                          }
                        String appName = !TextUtils.isEmpty(adInfo.getAppName()) ? adInfo.getAppName()
                                : adInfo.getTitle();
                         MarketAppWebActivity.launch(dc, adInfo.getMarketUrl(), appName);
					}
                } else {
                    // landing page 打开web页面
                    String appName = !TextUtils.isEmpty(adInfo.getAppName()) ? adInfo.getAppName()
                            : adInfo.getTitle();
                    MarketAppWebActivity.launch(dc, adInfo.getUrl(), appName);
                }
                if (listener != null) {
                    listener.onClickHandled();
                }
                return true;
            }
        }
        return false;
    }
    
    /** Opens the installed app, or the ad's page, or acts on the state of its download. */
    private synchronized static void startDownloadOrOpen(final Context context, final String fbPos, final AdInfo adInfo,
    		int source) {
        final DownloadContext dc = new DownloadContext(context);
        if (adInfo.isAutoInstall() && DeviceHelper.isAppInstalled(dc, adInfo.getPackageName())) {
            LocalService.notifyPackageAdded(context, adInfo.getPackageName());
            DeviceHelper.launchAppOrUrl(dc, adInfo.getPackageName(), adInfo.getDeepLink());
        } else {
            if (DeviceHelper.isAppInstalled(dc, adInfo.getPackageName())) {
                DeviceHelper.launchAppOrUrl(dc, adInfo.getPackageName(), adInfo.getDeepLink());
            } else if (adInfo.isBrowserAd()) {
                DeviceHelper.openUrlInStore(dc, adInfo.getUrl(), "com.drarivik.browser_fast");
            } else if (adInfo.useWebView()) {
                String appName = !TextUtils.isEmpty(adInfo.getAppName()) ? adInfo.getAppName()
                        : adInfo.getTitle();
                MarketAppWebActivity.launch(context, adInfo.getUrl(), appName);
            }else {
                AdDownloadHelper helper = AdDownloadHelper.getInstance();
                String downloadUrl = adInfo.getUrl();
                boolean isDownloading = true;
                if (!TextUtils.isEmpty(downloadUrl)) {
                    final DownloadProgress downloadProgress = helper.getAdInfo(downloadUrl);
                    if (downloadProgress != null) {
                        DownloadState state = downloadProgress.getState();
                        int cs = state.getState();
                        /* 点击发起下载的场景 */
                        switch (cs) {
                            case 3:
                                AutoInstallHelper.installApkSilently(context, state.getPath(),
                                        adInfo.getPackageName());
                                break;
                            case 4:
                            case 7:
                                helper.cancelDownload(downloadUrl);// 点击取消
                                break;
                            case 0:
                                isDownloading = false;
                                startDownloadDialog(context, downloadProgress, fbPos, adInfo,
                                        source);
                                break;
                            case 5:
                                helper.stopDownload(downloadUrl);// 点击暂停
                                break;
                            case 6:
                                startDownloadDialog(context, downloadProgress, fbPos, adInfo,
                                        source);
                                break;
                            case 8:
                                AppLauncher.launchApp(context, adInfo.getPackageName());
                                break;
                            default:
                                break;
                        }
                        // a newly started download installs the app once it has finished
                        if (!isDownloading) {
                            helper.registerOnceListener(downloadUrl, new AdListener() {

                                @Override
                                public void onStateChanged(DownloadProgress downloadProgress) {
                                    Log.i("USADTrace", String.format(
                                            "download state (%d)",
                                            downloadProgress.getStatus()));
                                    DownloadState state = downloadProgress.getState();
                                    int cs = state.getState();
                                    switch (cs) {
                                        case 3:
                                        	ReportManager.getInstance().reportInstall(
                                                    DimensionUtils.buildDownloadReport(adInfo,
                                                            adInfo.getFbPos(), null, null));
                                            AutoInstallHelper.installApkSilently(context,
                                                    state.getPath(), adInfo.getPackageName());
                                            break;
                                    }
                                }
                            });
                        }

                    }
                }
            }

        }
    }
    
    /** Asks the user first, then reports the click and starts the download. */
    private static void startDownloadDialog(final Context context,
            final DownloadProgress downloadProgress, final String fbPos, final AdInfo adInfo,
            final int source) {
        LooperWorker.promptGps(context, new AdListener() {
            @Override
            public void onConfirm() {
                if (source == 0) {
                    ReportManager.getInstance().reportClick(
                            DimensionUtils.buildClickReport(adInfo, fbPos, null, null));
                } else if (0x40 != source) {
                    ReportManager.getInstance().reportClickWithChannel(DimensionUtils.buildDownloadReport(adInfo, fbPos, null, null),
                            source, AdSdkManager.getPublisherId());
                }
                Toast.makeText(context, "准备下载 " + adInfo.getAppName(), Toast.LENGTH_SHORT).show();
                AdDownloadHelper.getInstance().startDownload(downloadProgress,
                        adInfo.getPackageName(), adInfo.getUrl(), adInfo.getAppName(),
                        adInfo.getIconUrl(),
                        buildReportJson(fbPos, adInfo));
            }

            @Override
            public void onCancel() {

            }
        });
    }
    
    private static String buildReportJson(String fbPos, AdInfo adInfo) {
        String desc = adInfo.getDescription();
        int resCode = adInfo.getResType();
        String fb = adInfo.getFbPos();
        String deepLink = adInfo.getDeepLink();
    	JSONObject jsonObject = new JSONObject();
		try {
			 jsonObject.put("sug_type", -1);
			 jsonObject.put("res_type", resCode);
			 jsonObject.put("is_ad", 1);
	         jsonObject.put("des", desc);
	         jsonObject.put("posid", fbPos);
	         jsonObject.put("fbpos", fb);
	         jsonObject.put("deeplink", deepLink);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
        return jsonObject.toString();
    }

}
