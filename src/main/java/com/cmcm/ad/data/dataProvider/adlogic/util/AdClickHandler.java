/*
 * Routes an ad click to its target and then reports it. handleAdClick and handleAdClickDefault
 * call dispatchAdClick, which goes to openAdTarget, and then call reportClick, which fires each
 * click-tracking URL of the model on a background thread. openAdTarget chooses a branch by ad
 * kind: web pages open in MarketAppWebActivity, market links open in the market, and deep links
 * open the installed package or fall back to a web page or a download; anything else goes to
 * startAppDownload. The web, market and deep-link branches notify the ad dispatcher through
 * reportAdAction, while the download path does so only for an installed app or progress state 8.
 * markInstalledState separately stamps installStatus on ad entities and their children from the
 * installed non-system packages.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.util2.SystemUtils;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.manager.AdManager;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.model.info.AdInfo;
import com.cmcm.ad.market.activity.MarketAppWebActivity;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.PackageManagerWrapper;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.browser.BrowserOpener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有广告统一的点击处理类,开始(跳转/下载)广告的添加类型
 *
 */
public class AdClickHandler {

	/**
	 * Being false, this keeps trackClickUrls from printing stack traces for tracking parse
	 * failures; the exception is still caught and dropped.
	 */
	public static final boolean DEBUG_ENABLED = false;
	
	/**
	 * Both conditions must hold: AdStateChecker must report available and the device must be on
	 * the default locale.
	 */
	public static boolean isMarketReady(){
		return AdStateChecker.isAvailable() && CommonUtils.isDefaultLocale();
	}
	
	/**
	 * 检查广告状态，里面有的内容为是否已安装以及app版本是否需要更新
	 * @param adAppcations
	 */
	public static void markInstalledState(final List<? extends AdEntity> adAppcations) {
		// A null list is ignored. The installed map is built once per call, so each entity lookup
		// below is a map hit rather than a package manager query.
		if (adAppcations != null) {
			Map<String, PackageInfo> installed = new HashMap<String, PackageInfo>();
			// Uses the SDK's application context, not a caller context. A null package list leaves
			// the map empty, so every entity is then marked 0 (not installed).
			List<PackageInfo> packages = new PackageManagerWrapper(AdServiceLocator.getSdk().getAppInfo().getContext().getPackageManager()).getNonSystemPackages(346);
			if (packages != null) {
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo pkgInfo = packages.get(i);
					// Keyed by package name; if a name appears twice, the later PackageInfo
					// replaces the earlier one.
					installed.put(pkgInfo.packageName, pkgInfo);
				}
			}

			for (int i = 0; i < adAppcations.size(); i++) {
			    final AdEntity app = adAppcations.get(i);
                // Null entries in the list are skipped without touching any status.
                if (app == null) {
                    continue;
                }
                
                // Top-level entities only ever get 1 or 0; the version comparison below applies
                // only to child entities.
                final PackageInfo packageInfo = installed.get(app.getPkg());// 找到原来的 packageInfo
                if (packageInfo != null) {//如果已经安装
                    app.installStatus = 1;
                } else {
                    app.installStatus = 0;
                }
                
                // Entities with no children, or an empty child collection, are finished after
                // their own status is set.
                if (app.getChildEntities() == null || app.getChildEntities().isEmpty()) {
                    continue;
                }

                Iterator<? extends AdEntity> itr = app.getChildEntities().iterator();
                while (itr.hasNext()) {
                    AdEntity subApp = itr.next();
                    PackageInfo subPackageInfo = installed.get(subApp.getPkg());//找到原来的 subPackageInfo
                    if (subPackageInfo != null) {// 已安装

                        // A negative targetVersionCode turns off the update check. Example: target
                        // 120 against installed 100 gives 2 (needs update), while target 100 or -1
                        // against installed 100 gives 1.
                        if (subApp.targetVersionCode >= 0 && subApp.targetVersionCode > subPackageInfo.versionCode) {// 目标版本号大于已安装版本,状态变为#需更新
                            subApp.installStatus = 2;
                        }else{
                            subApp.installStatus = 1;
                        }
                    } else {
                        subApp.installStatus = 0;
                    }
                    
                }
			}
		}
	}
	/**
	 * A null view is ignored, and setVisibility is only called when the value would actually
	 * change.
	 */
	public static void setVisibilityIfChanged(View view, int visibility) {
		if (view == null) {
			return;
		}

		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}
	/**
	 * 处理广告点击事件
	 *
	 * @param context 上下文
	 * @param source  广告所在场景
	 * @param model   广告数据模型,这里面可以取到广告点击URL
	 * @param traceId 服务器下发
	 * @param isPollingAd 标识广告为轮询广告
	 * @param needPopupInWebview LP页是否启动弹框
	 */
	public static <T extends AdInfo> void handleAdClick(Context context, String source, T model, String traceId,
			boolean isPollingAd, boolean needPopupInWebview) {
		// A null model does nothing. Opening runs before reporting, so the tracking requests are
		// posted after the target page, market or download has been requested.
		if (model != null) {
			dispatchAdClick(context, source, model, traceId, isPollingAd, needPopupInWebview);
			reportClick(source,model,traceId,isPollingAd);
		}
	}

	/**
	 * 处理广告点击事件,LP页不启动弹框
	 *
	 * @param context 上下文
	 * @param source  广告所在场景
	 * @param model   广告数据模型
	 * @param traceId 服务器下发
	 * @param isPollingAd 标识广告为轮询广告
	 */
	public static <T extends AdInfo> void handleAdClickDefault(Context context, String source, T model, String traceId,
			boolean isPollingAd) {
		if (model != null) {
			// Identical to handleAdClick with the landing-page popup forced off.
			dispatchAdClick(context, source, model, traceId, isPollingAd, false);
			reportClick(source,model,traceId,isPollingAd);
		}
	}

	/**
	 * 进行点击事件的分发
	 */
	public static <T extends AdInfo> void dispatchAdClick(Context context, String source, T model, String traceId,
			boolean isPollingAd, boolean needPopupInWebview) {
		// Passes no extra args, so any reportAdAction call made downstream receives null.
		openAdTarget(context, source, model, traceId, isPollingAd, needPopupInWebview, null);
	}

	/**
	 * 进行点击事件的分发
	 */
	public static <T extends AdInfo> void openAdTarget(Context context, String source, T model, String traceId,
			boolean isPollingAd, boolean needPopupInWebview, Map<String, String> args) {
		// Branch order decides which action wins for a model that answers true to several checks:
		// web page first, then market link, then deep link, and only then download.
		if (model != null) {
			// 链接类型
			if (model.isWebPage()) {
				if (needPopupInWebview) {
					// 打开LP页面的时候同时支持popup支持
					MarketAppWebActivity.startWebPageFromSource(context, model.getPkgUrl(), model.getAdTitle(),
							model.getPosId(), true);
				} else {
                    MarketAppWebActivity.startWebPageWithMessage(context, model.getPkgUrl(), model.getAdTitle(), model.getPosId());
				}
				reportAdAction(source,model,traceId,args);

			} else if (model.isMarketLink()) {// 应用/游戏
				AppUtils.openInMarket(context, model.getPkgUrl());
				reportAdAction(source,model,traceId,args);
			} else if (model.isDeepLink()) {
				// 如果为 Deep Link 广告,优先检查命中包是否安装
				final boolean isInstalled = PackageUtils.isInstalled(context, model.getPkg());
				// Installation is checked live through PackageUtils rather than through the
				// model's own isInstalled flag.
				if (isInstalled) {
					UrlOpener.openUrlOrPackage(context, model.getPkg(), model.getDeepLink());
					reportAdAction(source,model,traceId,args);
				} else {
					// 获取 fallbackUrl
					final String fallbackUrl = model.getFallbackUrl();
					// The fallback page is started with the SDK's application context and the
					// click source, not with the caller's context.
					if (!TextUtils.isEmpty(fallbackUrl)) {
						// 当 fallbackUrl 不为空时,打开 Market 内置浏览器
						MarketAppWebActivity.startWebPageWithPosId(AdServiceLocator.getSdk().getAppInfo().getContext(), fallbackUrl, source,
								model.getAdTitle(), model.getPosId(), false);

						// 上报点击消息
						reportAdAction(source,model,traceId,args);
					} else {
						// fallbackUrl 为空,执行下载操作
						startAppDownload(context, source, model, traceId, isPollingAd, args);
					}
				}
			} else {// 下载
				// Any model not flagged as a web page, market link or deep link is treated as a
				// download.
				startAppDownload(context, source, model, traceId, isPollingAd, args);
			}
		}
	}

	/**
	 * 打开广告链接,网页类型时根据扩展信息决定是否打开LP页
	 *
	 * @param context             上下文
	 * @param source              广告位置ID
	 * @param model               传送消息数据担载类
	 * @param traceId             服务端下发的ID
	 * @param isPollingAd         标识广告为轮询广告
	 * @param needPopupInWebview  LP页是否启动弹框
	 * @param hashMap             附加参数
	 */
	public static <T extends AdInfo> void openAdWithExtension(Context context, String source, T model, String traceId,
            boolean isPollingAd, boolean needPopupInWebview , Map<String,String> hashMap)
    {
		// Unlike openAdTarget, this variant never calls reportAdAction and opens market links
		// through BrowserOpener. For deep links it trusts model.isInstalled(); a deep link whose
		// package is not installed drops through to the download branch.
		if (model != null) {
            if (model.isWebPage()) {
                if (needPopupInWebview) {
                    // 打开LP页面的时候同时支持popup支持
                    MarketAppWebActivity.startWebPageFromSource(context, model.getPkgUrl(), model.getAdTitle(),
                            model.getPosId(), true);
                } else {
                    
                    // The extension is read as a JSON object. A null or malformed string throws
                    // inside the try and leaves both action and appid at 0.
                    final String channelExtra = model.getExtension();
                    int appid = 0;
                    int action = 0;
                    try {
                        JSONObject object = new JSONObject(channelExtra);
                        if(object.has("action")){
                            action = object.getInt("action");
                        }
                        
                        if(object.has("appid")){
                            appid = object.getInt("appid");
                        }
                        
                        if(object.has("app_name")){
                            object.getString("app_name");
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The landing page opens only when action or appid is missing or zero.
                    // Example: {"action":1,"appid":5} opens nothing here, while {"action":1} opens
                    // the page.
                    if(action == 0 || appid == 0){
                        MarketAppWebActivity.startWebPageWithMessage(context, model.getPkgUrl(), model.getAdTitle(), model.getPosId());
                    }
                }
            } else if (model.isMarketLink()) {// 应用/游戏
                BrowserOpener.openWithParams(context, model.getPkgUrl(), source, 1);
            } else if (model.isDeepLink() && model.isInstalled()) {
                UrlOpener.openTarget(context, model.getPkg(), model.getDeepLink());
            } else if (!TextUtils.isEmpty(model.getPkgUrl()) && model.getDownloadProgress() != null) {// 下载
                if (!model.isInstalled() && model.getDownloadProgress().getProgressState() != 8) {
                    if (model.getDownloadProgress() != null) {
                        DownloadProgress progress = AdManager.getDownloadProgress(model.getPkgUrl());
                        if (progress != null) {
                            model.setDownloadProgress(progress);
                            DownloadState state = progress.getDownloadState();
                            if (state != null) {
                                if (model.getDownloadProgress() != null) {
                                    model.getDownloadProgress().setDownloadState(state);
                                }
                            }
                            if (state != null && state.getState() == 0) {
                                // Differs from startAppDownload here: a state-0 download also
                                // requires SystemUtils.isSpecialChannel() to be false; otherwise
                                // AdManager.startAdWithTarget is used instead.
                                if (AppUtils.canDownload(context) && !SystemUtils.isSpecialChannel()) {
                                    AdManager.startDownload(model.getDownloadProgress(), source, model, traceId, isPollingAd, false);
                                } else {
                                    AdManager.startAdWithTarget(source, model, traceId, isPollingAd);
                                }
                            } else {
                                AdManager.startDownload(model.getDownloadProgress(), source, model, traceId, isPollingAd, false);
                            }
                        }
                    }
                    
                } else {
                    // An installed app or progress state 8 only refreshes the package record; this
                    // method sends no report for it.
                    PackageUtils.refreshPackage(context, model.getPkg());
                }
            }
        }
    }
    
	/**
     * 开始应用的下载操作
     *
     * @param context  上下文
     * @param source   广告所在场景
     * @param model    广告数据模型
     * @param traceId  服务器下发
     * @param isPollingAd 标识广告为轮询广告
     */
    private static void startAppDownload(Context context, String source, AdInfo model, String traceId,
            boolean isPollingAd, Map<String,String> args) {

        // 判断条件
        // 1.下载链接有效
        // 2.下载模型有效
        // 3.没有安装
        // 4.没有在安装过程中
        if (!TextUtils.isEmpty(model.getPkgUrl()) && model.getDownloadProgress() != null) {
            // Only a model that is not installed and whose progress state is not 8 reaches the
            // download logic. A model without a URL or progress object gets no action and no
            // report at all.
            if (!model.isInstalled() && model.getDownloadProgress().getProgressState() != 8) {
                if (model.getDownloadProgress() != null) {
                    // The model's progress is replaced with the manager's record for the same URL,
                    // so any download already in flight is seen. If the manager has no record,
                    // nothing starts.
                    DownloadProgress progress = AdManager.getDownloadProgress(model.getPkgUrl());
                    if (progress != null) {
                        model.setDownloadProgress(progress);
                        DownloadState state = progress.getDownloadState();
                        if (state != null) {
                            if (model.getDownloadProgress() != null) {
                                model.getDownloadProgress().setDownloadState(state);
                            }
                        }
                        // State 0 starts a download only when AppUtils.canDownload allows it and
                        // otherwise falls back to startAdWithTarget. Any other state, including a
                        // null state, calls startDownload directly.
                        if (state != null && state.getState() == 0) {
                            if (!AppUtils.canDownload(context)) {
                                AdManager.startAdWithTarget(source, model, traceId, isPollingAd);
                            } else {
                                AdManager.startDownload(model.getDownloadProgress(), source, model, traceId, isPollingAd, false);
                            }
                        } else {
                            AdManager.startDownload(model.getDownloadProgress(), source, model, traceId, isPollingAd, false);
                        }
                    }

                }
            } else {
                // An installed app or progress state 8 refreshes the package and is still reported
                // as a click action.
                PackageUtils.refreshPackage(context, model.getPkg());
                reportAdAction(source,model,traceId,args);
            }
        }
    }
	
	private static <T extends AdInfo> void reportClick(String source,T model,String traceId,boolean isPollingAd){
		// Supplies null args; the report path only reads the model.
		reportClickInternal(source, model, traceId, isPollingAd, null);
	}

	/**
	 * 上报广告点击的埋点
	 * @param source
	 * @param model
	 * @param traceId
	 * @param isPollingAd
	 * @param args
	 */
	private static <T extends AdInfo> void reportClickInternal(String source,T model,String traceId,
			boolean isPollingAd, Map<String, String> args){
		// Click reporting here consists solely of firing the model's tracking URLs.
		trackClickUrls(model);
		}
	
	/**
	 * 上报点击消息
	 * @param source
	 * @param model
	 * @param traceId
	 * @param args
	 */
	public static <T extends AdInfo> void reportAdAction(String source, T model, String traceId,Map<String, String> args){
		// Only source, model and traceId reach the dispatcher; the args map is not passed on.
		AdServiceLocator.getAdDispatcher().onAdClicked(source, model, traceId);
	}
	
	/**
	 * 处埋点：广告点击的时候调用
	 *
	 * @param model         广告数据模型
	 */
	private static <T extends AdInfo> void trackClickUrls(T model) {
	    final String clickTrackingUrl = model.getClickTrackingUrl();
		// Both an empty value and the literal text "null" mean there is nothing to track.
		if (!TextUtils.isEmpty(clickTrackingUrl) && !"null".equals(clickTrackingUrl)) {
			try {
				// The value must be a JSON array of objects. A parse error, or an element that is
				// not an object, jumps to the catch and stops the loop, although requests already
				// posted for earlier elements still run.
				final JSONArray clickTraking = new JSONArray(clickTrackingUrl);// 格式： [{"url":"xxx"},{...},...]
				if (clickTraking != null && clickTraking.length() > 0) {
					for (int j = 0, size = clickTraking.length(); j < size; j++) {
						final JSONObject item = clickTraking.getJSONObject(j);
						if (item != null) {
							// Each URL gets its own posted task, so the click handler never waits
							// on network I/O.
							AdBackgroundThread.post(new Runnable() {
								@Override
								public void run() {
									// An item without a "url" key passes an empty string to
									// httpGet.
									HttpUtils.httpGet(null, item.optString("url",""), true);
								}
							});
						}
					}
				}
			} catch (Exception e) {
				if (DEBUG_ENABLED) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 打开广告链接
	 *
	 * @param context             上下文
	 * @param source              广告所在场景
	 * @param model               传送消息数据担载类
	 * @param traceId             服务端下发的调试信息
	 * @param isPollingAd         标识广告为轮询广告
	 * @param needPopupInWebView LP页是否启动弹框
	 */
	public static <T extends AdInfo> void openAd(Context context, String source, T model, String traceId,boolean isPollingAd
			,boolean needPopupInWebView) {
		// The null check duplicates the one in handleAdClick, so a null model is a no-op either
		// way.
		if(model != null)
			handleAdClick(context, source, model, traceId, isPollingAd, needPopupInWebView);
	}
	
	/**
	 * 如果是市场链接则用市场打开
	 * @param context
	 * @param url	链接
	 */
	public static boolean launchPackage(Context context, String url){
		// Returns true only when the context is non-null and the URL is non-empty and recognised
		// as a market URL, and the URL has been handed to the market. Any other URL is not opened
		// at all.
		boolean isUseMarket = false;
		if (!TextUtils.isEmpty(url) && context != null){
			if(AppUtils.isMarketUrl(url)){
				AppUtils.launchMarketUrl(context, url);
				isUseMarket = true;
			}
		}
		return isUseMarket;
	}
	
	public static void clearMarketConfig() {
		SharedPreferences preferences = AdServiceLocator.getSdk().getAppInfo().getContext().getSharedPreferences("market_config", Context.MODE_PRIVATE);
		// Removes every key in market_config with commit, which writes synchronously on the
		// calling thread.
		preferences.edit().clear().commit();
	}
}
