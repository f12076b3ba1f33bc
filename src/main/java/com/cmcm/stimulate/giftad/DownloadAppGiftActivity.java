/*
 * Hosts a web page that lists app-download reward ads and connects it to native downloading,
 * installing and reporting. When the page finishes loading, installed-app and device data are
 * passed to the page's getAds function. The page then calls back through the "clientGift" bridge
 * (GiftClient) to hand over the ad list, start or cancel downloads, and install or open apps.
 * Download progress arrives through AppDownloadListener and installs arrive through
 * InstallApkBroadcast; both set the ad's state number and push it to the page with changeAdState.
 * mAdHelper is the shared store that looks up ads by package name, and mIsFront decides whether a
 * finished download is installed at once.
 */
package com.cmcm.stimulate.giftad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nornelia.activevalue.ActiveValueHelper;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.Commons;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.giftad.AppDownloadManager.Listener;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.cmcm.stimulate.util.InfocDataUtils;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.commonutils.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接下载APP的广告活动
 */
public class DownloadAppGiftActivity extends WrapperWebviewActivity {

    /**
     * Intent extra key for the task id, which onCreate reads into mTaskId for the ad request, the
     * reports and the bridge.
     */
    public static final String TASK_ID = "task_id";
    /**
     * Intent extra key for the theme flag; onCreate defaults it to true when the extra is absent.
     */
    public static final String IS_DEFAULT_THEME = "is_default_theme";

    /**
     * Fixed position id passed to every RcvReport call made by rcvReport.
     */
    private static final String POSID = "3529103";
    private static final String DOWNLOAD_APP = "download_app";
    private static final String DOWNLOAD_APP_BAIDU = "download_app_baidu";

    /**
     * Created in the constructor so the ad store exists before onCreate; every bridge call
     * resolves its ad here by package name.
     */
    private GiftAdHelper mAdHelper;
    /**
     * Set once goBacked has shown the reward prompt, so the next back press moves on to the
     * following branch.
     */
    private boolean mbHasShowCashTips = false;
    private boolean mbHasShowLoadingTips = false;
    private String mLinkUrl;
    /**
     * True between onResume and onPause; downloadSuccess installs the apk right away only while
     * this is true.
     */
    private boolean mIsFront = true;
    /**
     * Created in initJsInternal and shared by GiftClient and changeAdState's repeat downloads;
     * onDestroy sets it to null.
     */
    private Listener mDownloadListener;
    private String mTaskId;

    /**
     * Return codes of getPopupType, read by the page.
     */
    private static final int TYPE_SHOW_TOAST = 1;
    private static final int TYPE_SHOW_ALERT = 2;
    private static final int TYPE_SHOW_NOTHING = 3;
    private boolean mIsDefaultTheme;
    /**
     * Stamped when an ad list is shown and sent with the res_type 5133 click report.
     */
    private long showTimestamp;


    public DownloadAppGiftActivity() {
        mAdHelper = new GiftAdHelper();
    }

    /**
     * Called by the listener with state 2 while running and 6 on failure; the state is set and
     * pushed to the page inside a ThreadUtil.post runnable.
     */
    private void downloading(final GiftAd giftAd, final int stateDownloading) {
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                giftAd.setAdState(stateDownloading);
                changeAdState(giftAd);
            }
        });
    }

    /**
     * Sends result 4 and rcv state "36" at once, then in the posted runnable opens the page's
     * install tips and sets state 3. In changeAdState, state 3 also shows the install toast and
     * calls downloadGiftAd again. Installing (and result 6) happens only when the activity is in
     * front.
     */
    private void downloadSuccess(final GiftAd giftAd) {
        qysReport(4, giftAd);
        rcvReport(giftAd.getRes_type(), "36");

        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:openInstallTips()");
                giftAd.setAdState(3);
                changeAdState(giftAd);


                if (mIsFront) {
                    //安装
                    AppDownloadManager.getInstance().installApk(giftAd);
                    qysReport(6, giftAd);
                }
            }
        });
    }

    /**
     * The receiver registered here is registered again on each onPageFinished; the null check in
     * registerAppChangeReceiver makes those later calls do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLinkUrl = getIntent().getStringExtra("finance_navigate_url");
        mIsDefaultTheme = getIntent().getBooleanExtra(IS_DEFAULT_THEME, true);
        mTaskId = getIntent().getStringExtra(TASK_ID);

        registerAppChangeReceiver();
        mWebView.setWebViewClient(new GiftWebViewClient());

        initTitle(getIntent().getStringExtra("title"));
    }

    /**
     * Fresh clients are set before reloading mLinkUrl so the new GiftWebViewClient runs
     * initGiftDatas again when the page finishes.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (null != mWebView) {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new GiftWebViewClient());
            mWebView.loadUrl(mLinkUrl);
        }
    }

    /**
     * The page reaches GiftClient as the JavaScript object "clientGift"; the listener made here is
     * the one later downloads report to.
     */
    @Override
    public void initJsInternal() {
        super.initJsInternal();
        mDownloadListener = new AppDownloadListener(this);
        mWebView.addJavascriptInterface(new GiftClient(this, mDownloadListener), "clientGift");
    }

    /**
     * Back handling: web history goes first. Then the reward prompt and the loading prompt can
     * each show once. After that the page is told which prompt was seen, downloads are cancelled
     * and the activity finishes. Example: a pending reward shows openRedTips on the first press. A
     * running download shows loading() on the second. The third press calls infocBackRed and
     * closes.
     */
    private void goBacked() {
        if (null == mWebView) {
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (!mbHasShowCashTips && mAdHelper.hasTask4CashNotRcv()) {
                    //有可领取的广告则弹出领取金币的对话框
                    mWebView.loadUrl("javascript:openRedTips()");
                    mbHasShowCashTips = true;
                } else if (!mbHasShowLoadingTips && mAdHelper.hasTask4Downloading()) {
                    //下载中的
                    mWebView.loadUrl("javascript:loading()");
                    mbHasShowLoadingTips = true;
                } else {
                    if (mbHasShowCashTips) {
                        mWebView.loadUrl("javascript:infocBackRed()");
                    } else if (mbHasShowLoadingTips) {
                        mWebView.loadUrl("javascript:infocBackInstall()");
                    }
                    mAdHelper.cancelAllDownloadingTask();
                    mWebView.loadUrl("javascript:deleteRedBag()");
                    finish();
                }
            }
        }
    }

    /**
     * Starts from the SDK's app context, so FLAG_ACTIVITY_NEW_TASK is added for startActivity to
     * work when that context is not an Activity.
     */
    public static void startDownloadAppGiftActivity(String title, String navigateUrl, boolean isDefaultTheme, String taskId) {
        Intent intent = new Intent(AdServiceLocator.getSdk().getAppInfo().getContext(), DownloadAppGiftActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("finance_navigate_url", navigateUrl);
        intent.putExtra(DownloadAppGiftActivity.IS_DEFAULT_THEME, isDefaultTheme);
        intent.putExtra(TASK_ID, taskId);
        AdServiceLocator.getSdk().getAppInfo().getContext().startActivity(intent);
    }

    /**
     * Serializes the ad and calls the page's setAd on the UI thread. A state 5 ad whose
     * open-reward dialog flag is already set is skipped, so the page receives state 5 once. State
     * 3 also shows the install toast and restarts downloadGiftAd with the shared listener.
     */
    private void changeAdState(final GiftAd ad) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad == null ||
                        mWebView == null) {
                    return;
                }
                String json = GiftAd.adToJsonStr(ad);
                if (!TextUtils.isEmpty(json)) {
                    //如果显示了领取的对话框，则不再显示开启的对话框
                    if (ad.getAdState() != 5 || !ad.isShowOpenCashDlg()) {
                        if (ad.getAdState() == 3) {
                            CustomToast.show(DownloadAppGiftActivity.this, getResources().getString(R.string.gift_install_app_toast));
                            mAdHelper.downloadGiftAd(ad, mDownloadListener);
                        }

                        if (ad.getAdState() == 5) {
                            ad.setShowOpenCashDlg(true);
                        }
                        // evaluateJavascript exists only from API 19; older versions run the same
                        // script through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript("javascript:setAd(" + json + ")", null);
                        } else {
                            mWebView.loadUrl("javascript:setAd(" + json + ")");
                        }
                    }
                }
            }
        });
    }

    private void showErrorTipsOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == mWebView) {
                    return;
                }
                mWebView.loadUrl("javascript:noAdTips()");
            }
        });
    }

    /**
     * Returns the package names of non-system apps. If the package manager throws, whatever was
     * collected so far is returned, possibly an empty array.
     */
    public JSONArray scanLocalInstallAppList() {
        PackageManager packageManager = getPackageManager();
        JSONArray myJSONArray = new JSONArray();
        try {
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    //非系统应用
                    myJSONArray.put(packageInfo.packageName);
                }
            }
        } catch (Exception e) {
        }
        return myJSONArray;
    }

    /**
     * Returns the empty string when InfocDataUtils has no base params.
     */
    private String getReportDatas() {
        JSONObject json = InfocDataUtils.getBaseParams();
        return json == null ? "" : json.toString();
    }

    /**
     * Builds the getAds request: installed non-system apps, page "1", timestamp, task id, app
     * version, device and SIM ids, screen, network and cell data. Any exception is only logged, so
     * that time the page gets no getAds call.
     */
    private void initGiftDatas() {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        JSONArray jsonArray = scanLocalInstallAppList();
        JSONObject json = new JSONObject();
        try {
            json.put("installed", jsonArray);
            json.put("page", "1");
            json.put("timestamp", System.currentTimeMillis());
            json.put("task_conf_id", mTaskId);
            json.put("versionName", AppEnvUtils.getAppVersionName());
            json.put("versionCode", AppEnvUtils.getAppVersionCode());
            json.put("imei", AppEnvUtils.getDeviceId3(context));
            json.put("mac", DeviceInfo.getMacAddress());
            json.put("imsi", MobileInfoUtil.getIMSI(context));

            //手机信息：品牌 + 型号
            json.put("model", Build.BRAND + "_" + Build.MODEL.replace(" ", "_"));

            // 手机信息：厂商
            json.put("manufacture", Build.MANUFACTURER);
            //Android OS SDK Version
            json.put("api_level", String.valueOf(DeviceInfo.getSdkVersion()));
            //Android OS Version
            json.put("osv", Build.VERSION.RELEASE);
            json.put("androidId", Commons.getAndroidId(context));
            json.put("serialno", MobileInfoUtil.getSerialNumber());
            json.put("sw", MobileInfoUtil.getScreenWidth(context));
            json.put("sh", MobileInfoUtil.getScreenHeight(context));
            json.put("dip", DeviceInfo.getScreenDensity());
            json.put("so", getResources().getConfiguration().orientation);
            json.put("net", InternetUtil.getNetworkState(context));
            json.put("info_la", MobileInfoUtil.getLAC(context));
            json.put("info_ci", MobileInfoUtil.getCID(context));

            // The JSON is passed as a single-quoted string with one space before and after it.
            mWebView.loadUrl("javascript:getAds(' " + json.toString() + " ')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for package added and removed broadcasts and handles only packages that match a
     * loaded ad; the package name is the scheme-specific part of the "package:" URI. An add closes
     * the install tips and sets state 8. It sends result 5 and rcv state "38", calls the page's
     * installed() and reports the task. Every handled broadcast ends in changeAdState.
     */
    public class InstallApkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            Uri uri = intent.getData();
            if (null == uri) {
                return;
            }
            final String packageName = uri.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            final GiftAd currentAd = mAdHelper.getAdByPkgName(packageName);
            if (null == currentAd) {
                return;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                mWebView.loadUrl("javascript:closeInstallTips()");
                //安装完APP，通知JS
                currentAd.setAdState(8);
                qysReport(5, currentAd);
                rcvReport(currentAd.getRes_type(), "38");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("package", packageName);
                                jsonObj.put("res_type", currentAd.getRes_type());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Reported together with the installed() call, inside the UI runnable,
                            // and only while the WebView exists.
                            ActiveValueHelper.reportTask(context, mTaskId);
                            mWebView.loadUrl("javascript:installed('" + jsonObj.toString() + "')");
                        }
                    }
                });

                //清除下载的 apk
                AppDownloadManager.getInstance().cancelDownload(currentAd);
            }
            changeAdState(currentAd);
        }
    }

    /**
     * Applies only to res_type 5127, and the callbacks ignore the outcome. Result codes across the
     * file: 1 on show, 2 on the first click per ad, 3 on every click, 4 on download done, 5 on
     * install, 6 on starting the installer.
     */
    private void qysReport(final int result, final GiftAd ad) {
        if (ad.getRes_type() == 5127) {
            AnumNetworkController.getInstance(AdServiceLocator.getSdk().getAppInfo().getContext()).qysReport(new AnumNetworkRequestCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                }

                @Override
                public void onFail(int errorcode, String msg) {
                }
            }, mTaskId, result, ad.getPackageName(), ad.getQys_channel(), ad.getQys_sequence());
        }
    }

    /**
     * Applies only to res_type 5133 and runs on every download click. It sends the package, the
     * list's showTimestamp and the IMSI, and ignores the outcome.
     */
    private void baiduReport(final GiftAd ad) {
        if (ad.getRes_type() == 5133) {
            String imsi = MobileInfoUtil.getIMSI(AdServiceLocator.getSdk().getAppInfo().getContext());
            AnumNetworkController.getInstance(AdServiceLocator.getSdk().getAppInfo().getContext()).baiduReport(new AnumNetworkRequestCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                }

                @Override
                public void onFail(int errorcode, String msg) {
                }
            }, mTaskId, ad.getPackageName(), showTimestamp, imsi);
        }
    }

    /**
     * Picks the event name and label by res_type; other types use DOWNLOAD_APP with a null label.
     * States sent: "50" shown, "60" clicked, "36" downloaded, "38" installed.
     */
    private void rcvReport(int resType, String adState) {
        if (resType == 5127) {
            RcvReport.report(this, adState, DOWNLOAD_APP, POSID, "走多多_趣元素_5127");
        } else if (resType == 5133) {
            RcvReport.report(this, adState, DOWNLOAD_APP_BAIDU, POSID, "走多多_百度百通_5133");
        } else {
            RcvReport.report(this, adState, DOWNLOAD_APP, POSID, null);
        }
    }

    @Override
    public void onBackPressed() {
        goBacked();
    }

    /**
     * The back key is consumed on both down and up, and only the up action calls onBackPressed, so
     * one press runs goBacked once. Other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case (KeyEvent.KEYCODE_BACK):
                int action = event.getAction();
                if (action == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                break;
            default:
                ret = super.dispatchKeyEvent(event);
                break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsFront = false;
    }

    /**
     * Clears the ads, drops the listener, cancels downloads and unregisters the package receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdHelper.clearAllAds();
        mDownloadListener = null;
        mAdHelper.cancelAllDownloadingTask();
        unRegisterAppChangeReceiver();
    }

    /**
     * The null check keeps repeat calls from onCreate and each page load to a single registration.
     * A failed registerReceiver is swallowed and the field stays set.
     */
    private void registerAppChangeReceiver() {
        if (null != mPackageReceiver) {
            return;
        }
        mPackageReceiver = new InstallApkBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            registerReceiver(mPackageReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private InstallApkBroadcast mPackageReceiver;

    /**
     * The field is nulled after unregistering so a later registerAppChangeReceiver can create a
     * new receiver.
     */
    private void unRegisterAppChangeReceiver() {
        if (null != mPackageReceiver) {
            try {
                unregisterReceiver(mPackageReceiver);
            } catch (Exception e) {

            }
            mPackageReceiver = null;
        }
    }

    private class GiftClient implements IGift {
        UserInfoBean userInfoBean;
        Context context;
        Listener listener;

        public GiftClient(Context context, Listener listener) {
            userInfoBean = UserInfoStore.getInstance(context).getLoginUserInfo();
            this.context = context;
            this.listener = listener;
        }

        @Override
        @JavascriptInterface
        public void goBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBacked();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void getAdState(String packageName) {
            final GiftAd ad = mAdHelper.getAdByPkgName(packageName);
            if (null == ad) {
                return;
            }
            changeAdState(ad);
        }

        @Override
        @JavascriptInterface
        public void close() {
            finish();
        }

        @Override
        @JavascriptInterface
        public void downloadAd(String packageName) {
            // Rapid repeat taps are dropped before any ad lookup.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }

            final GiftAd giftAd = mAdHelper.getAdByPkgName(packageName);
            if (null != giftAd) {
                mAdHelper.downloadGiftAd(giftAd, listener);
                // Result 3 and the res_type 5133 report go out on every click. Result 2 goes out
                // once per ad, guarded by isReportDownloadClick.
                qysReport(3, giftAd);
                baiduReport(giftAd);
                if (!giftAd.isReportDownloadClick) {
                    qysReport(2, giftAd);
                    giftAd.isReportDownloadClick = true;
                }
                rcvReport(giftAd.getRes_type(), "60");
            }
        }

        @Override
        @JavascriptInterface
        public void cancelDownloadAd(String packageName) {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            final GiftAd giftAd = mAdHelper.getAdByPkgName(packageName);
            if (null != giftAd) {
                mAdHelper.cancelDownloadGiftAd(giftAd);
                // State 9 is set only after the download is cancelled, then pushed to the page.
                giftAd.setAdState(9);
                changeAdState(giftAd);
            }
        }

        @Override
        @JavascriptInterface
        public void installAd(String packageName) {
            final GiftAd giftAd = mAdHelper.getAdByPkgName(packageName);
            if (giftAd != null) {
                AppDownloadManager.getInstance().installApk(giftAd);
                qysReport(6, giftAd);
            }
        }

        @Override
        @JavascriptInterface
        public void openAd(String packageName) {
            final GiftAd giftAd = mAdHelper.getAdByPkgName(packageName);
            if (giftAd != null) {
                boolean isInstalled = AppPackageUtils.isPackageInstalled(AdServiceLocator.getSdk().getAppInfo().getContext(), giftAd.getPackageName());
                if (isInstalled) {
                    AppPackageUtils.launchApp(AdServiceLocator.getSdk().getAppInfo().getContext(), giftAd.getPackageName());
                }
            }
        }

        @Override
        @JavascriptInterface
        public int getPopupType(String packageName) {
            int ret = TYPE_SHOW_NOTHING;
            if (null != mAdHelper) {
                GiftAd ad = mAdHelper.getAdByPkgName(packageName);
                if (null != ad) {
                    if (mAdHelper.isNeedPopupMoreToast(ad)) {
                        ret = TYPE_SHOW_TOAST;
                    } else if (mAdHelper.isNeedPopupAlertDlg(context)) {
                        ret = TYPE_SHOW_ALERT;
                    }
                }
            }
            return ret;
        }

        @Override
        @JavascriptInterface
        public void showToast4More() {
            if (null != mAdHelper) {
                if (mAdHelper.hasTask4Downloading()) {
                    CustomToast.show(context, getString(R.string.giftad_download_tips));
                }
            }
        }

        @Override
        @JavascriptInterface
        public void networkError() {
            CustomToast.show(context, getString(R.string.giftad_networkerror_tips));
        }

        @Override
        @JavascriptInterface
        public void initAdsDownloadState(String array1) {
            try {
                List<GiftAd> list1 = GiftAdHelper.getGiftAdsFromJsonString(array1);
                final List<GiftAd> list = GiftAdHelper.adToGiftAds(list1);
                mAdHelper.addAds(list);
                if (null == mWebView || null == list || 0 == list.size()) {
                    showErrorTipsOnUi();
                    return;
                }

                final String jsonAdsString = GiftAd.adsToJsonArray(list);
                if (TextUtils.isEmpty(jsonAdsString)) {
                    showErrorTipsOnUi();
                } else {
                    showTimestamp = System.currentTimeMillis();
                    for (GiftAd ad : list) {
                        rcvReport(ad.getRes_type(), "50");
                        qysReport(1, ad);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:setAds(" + jsonAdsString + ")");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @JavascriptInterface
        public void getNewAds() {
            // A refresh is refused while any download is running; otherwise initGiftDatas runs on
            // the UI thread.
            if (mAdHelper.hasTask4Downloading()) {
                // show toast: 当前有红包正在安装中，无法刷新
                CustomToast.show(context, getString(R.string.giftad_download_disable_change_tips));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initGiftDatas();
                    }
                });
            }
        }

        @Override
        @JavascriptInterface
        public String getKey(String text) {
            // XORs the text with AppContext's key and returns the bytes as a JavaScript array
            // literal; bytes 1 and -2 give "[1,-2]". The trailing comma is removed before ']'.
            byte[] b = AppContext.xorWithDefaultKey(text);
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            for (int i = 0; i < b.length; i++) {
                System.out.print(b[i]);
                builder.append(b[i]);
                builder.append(',');
            }
            builder.deleteCharAt(builder.toString().length() - 1);
            builder.append(']');
            return builder.toString();
        }

        @Override
        @JavascriptInterface
        public String getAppToken() {
            // Returns the empty string when no user was logged in when the bridge was built.
            return (null != userInfoBean) ? userInfoBean.getAccessToken() : "";
        }

        @Override
        @JavascriptInterface
        public String getDeviceToken() {
            return AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        }

        @Override
        @JavascriptInterface
        public String getApkVersion() {
            return AppEnvUtils.getAppVersionCode();
        }

        @Override
        @JavascriptInterface
        public String getApkChannel() {
            // The channel is always the string "1".
            return String.valueOf(1);
        }

        @Override
        @JavascriptInterface
        public String getXaid() {
            return String.valueOf(AppEnvUtils.getAndroidId());
        }

        @Override
        @JavascriptInterface
        public String getBusinessid() {
            return AnumNetworkController.getInstance(context.getApplicationContext()).getBussinessID();
        }


        @Override
        @JavascriptInterface
        public String getTaskConfId() {
            return mTaskId;
        }

        @Override
        @JavascriptInterface
        public void updateAdToOpen(String packageName) {
            // Only sets state 5 locally; nothing is pushed to the page here.
            GiftAd ad = mAdHelper.getAdByPkgName(packageName);
            if (ad != null) {
                ad.setAdState(5);
            }
        }

        @Override
        @JavascriptInterface
        public String getReportData() {
            return getReportDatas();
        }

        @JavascriptInterface
        public String getShumeiId() {
            return DeviceInfoHelper.getUserId();
        }
    }

    /**
     * Every finished page load, including after refresh, re-checks the receiver and asks the page
     * for ads again.
     */
    private class GiftWebViewClient extends FinanceWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            registerAppChangeReceiver();
            initGiftDatas();
        }
    }

    /**
     * Holds the activity weakly so a pending download does not keep it alive; callbacks are
     * dropped once it is gone or finishing. running maps to state 2 and failed to state 6.
     */
    private static class AppDownloadListener implements Listener {
        WeakReference<DownloadAppGiftActivity> activityWeakReference;

        public AppDownloadListener(DownloadAppGiftActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void success(GiftAd ad) {
            DownloadAppGiftActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) return;

            activity.downloadSuccess(ad);
        }

        @Override
        public void running(GiftAd ad) {
            DownloadAppGiftActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) return;

            activity.downloading(ad, 2);
        }

        @Override
        public void failed(GiftAd ad) {
            DownloadAppGiftActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) return;
            activity.downloading(ad, 6);
        }
    }

}
