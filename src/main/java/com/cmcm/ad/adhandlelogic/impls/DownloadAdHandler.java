/*
 * Decides what a click on a download ad does and reports each outcome. For ads at position 1,
 * onAction first lets MiuiShopHelper open a card, then may show a confirmation dialog whose TYPE_1
 * choice resumes the download path; otherwise it goes straight to handleDownloadAction, which
 * reports the click and asks the AdBinder set through setDialogCallback to bind. Whether the
 * dialog shows depends on the ad source type, remote config switches, Wi-Fi and the app id, and
 * showAdDialog picks between an in-place dialog and AdDialogActivity by context and process. All
 * reports go to a DefaultAdHandler held as an AdLoadCallback.
 */
package com.cmcm.ad.adhandlelogic.impls;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.adhandlelogic.listener.ActionListener;
import com.cmcm.ad.adhandlelogic.listener.AdShowListener;
import com.cmcm.ad.adhandlelogic.listener.ErrorListener;
import com.cmcm.ad.common.util.MiuiPermissionUtils;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdBinder;
import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfigHelper;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.report.action.DefaultAdHandler;
import com.cmcm.ad.callback.AdLoadCallback;
import com.cmcm.ad.ui.util.DeviceUtils;
import com.cmcm.ad.ui.util.miui.MiuiShopHelper;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.ad.utils.rom.OverlayPermissionChecker;

import org.json.JSONObject;

public class DownloadAdHandler implements ActionListener, ErrorListener, AdShowListener {

    /**
     * All three constants equal 1; isDownloadApkXiaomiEnabled compares the remote value against
     * ACTION_TYPE_INSTALL.
     */
    public static final int ACTION_TYPE_DOWNLOAD = 1;
    public static final int ACTION_TYPE_OPEN = 1;
    public static final int ACTION_TYPE_INSTALL = 1;
    /**
     * Receives every report made here (onError, onShow, reportAdShow); it is assigned once and
     * never replaced in this class.
     */
    private AdLoadCallback adHandler = new DefaultAdHandler();

    /**
     * While null, showDownloadDialog binds nothing, so a click that reaches handleDownloadAction
     * is still reported but no download dialog appears.
     */
    private AdBinder dialogCallback = null;

    public void setDialogCallback(AdBinder dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * 处理广告点击：先尝试米小铺卡片，其次按条件弹出下载提示框，否则直接执行下载逻辑
     */
    @Override
    public void onAction(AdConfig adConfig, AdHost adHost) {
        if (adConfig == null || adHost == null) {
            return;
        }

        // Stays true unless a card opened or the tip dialog took over; for any position other than
        // 1 both checks are skipped and the download path runs at once.
        boolean actionToDownload = true;

        // 第一步：检查是否应该尝试打开米小铺卡片
        if (adHost.getPosition() == 1) {
            NativeAd ad = adHost.getAd();
            if (ad != null) {
                boolean toshowCard = MiuiShopHelper.tryOpenMiuiShop(ad, adConfig);
                if (toshowCard) {
                    actionToDownload = false; // 已处理为米小铺卡片，不执行下载
                    reportAdShow(adConfig);
                }
            }
            // 第二步：如果未被米小铺处理，检查是否应该显示下载提示弹窗
            if (actionToDownload) {
                boolean toShowDownloadDialog = shouldShowDialog(adHost);
                if (toShowDownloadDialog) {
                    // 显示下载提示弹窗，由用户确认后再执行下载逻辑
                    actionToDownload = false;
                    // The download now waits for the dialog: it runs only if the user picks
                    // TYPE_1, or at once if the context or ad is missing.
                    showApkDownloadTip(adConfig, adHost);
                }
            }
        }
        // 第三步：如果米小铺未处理且弹窗未弹出，则执行下载上报
        if (actionToDownload) {
            handleDownloadAction(adHost, adConfig);
        }

        markRequestHandled(adHost);

    }

    private void markRequestHandled(AdHost adHost) {
        adHost.getPosition();
    }

    @Override
    public void onError(final AdConfig adConfig, int errorCode) {
        // Forwards the error code together with AdConfigHelper's report source; a null config is
        // dropped without any report.
        if (adHandler != null && adConfig != null) {
            // 1.广告数据上报
            adHandler.onAdRangeUpdated(adConfig, errorCode, AdConfigHelper.getReportSource());
        }
    }

    @Override
    public void onShow(AdConfig adConfig) {
        // Only configs whose isEnabled is true produce a preload report.
        if (adHandler != null && adConfig != null && adConfig.isEnabled()) {
            // 1.广告数据上报
            adHandler.onAdPreloaded(adConfig);
        }
    }

    /**
     * 广告显示上报
     *
     * @param adConfig
     */
    private void reportAdShow(AdConfig adConfig) {
        // Gated by isCacheEnabled rather than isEnabled, so a config can pass onShow's check and
        // still be skipped here.
        if (adHandler != null && adConfig != null && adConfig.isCacheEnabled()) {
            // 1.广告数据上报
            adHandler.onAdCached(adConfig);
        }
    }

    /**
     * 广告点击上报
     *
     * @param adConfig
     * @param adHost
     */
    private void reportAdClick(AdConfig adConfig, AdHost adHost) {
        // Without a host config nothing is reported, not even the show report, and onFinished is
        // not called.
        if (adHost.getConfig() != null) {
            // 1.广告数据上报
            reportAdShow(adConfig);
            // 2.自定义业务逻辑
            adHost.getConfig().onFinished();
        }

    }

    /**
     * 显示下载dialog
     *
     * @param adConfig
     * @param adHost
     */
    private void showDownloadDialog(AdConfig adConfig, AdHost adHost) {
        // Needs the host attached and a callback set; the show report fires from onBound, so one
        // handleDownloadAction can report show both in reportAdClick and again when binding
        // completes.
        if (adHost.isAttached() && dialogCallback != null) {
            dialogCallback.bind(adConfig, adHost, new AdBinder.Callback() {
                @Override
                public void onBound() {
                    reportAdShow(adConfig);
                }
            });
        }
    }

    private boolean isDownloadable(AdHost adHost) {
        NativeAd ad = adHost.getAd();
        return ad != null && !isAdSourceTypeOneOrTwo(ad);
    }

    /**
     * 执行下载逻辑：
     * 1.上报
     * 2.交给弹框回调处理
     *
     * @param adHost
     * @param adConfig
     */
    private void handleDownloadAction(AdHost adHost, AdConfig adConfig) {
        // 1.上报
        reportAdClick(adConfig, adHost);
        // 2.弹框
        showDownloadDialog(adConfig, adHost);
    }

    /**
     * 显示下载提示弹框，用户确认后执行下载逻辑
     *
     * @param adConfig
     * @param adHost
     */
    private void showApkDownloadTip(final AdConfig adConfig, final AdHost adHost) {
        final Context context = adHost.getContext();
        NativeAd ad = adHost.getAd();
        // onAction has already cleared actionToDownload, so without a dialog the download logic
        // runs directly here.
        if (context == null || ad == null) {
            handleDownloadAction(adHost, adConfig);
            return;
        }

        // The title depends on Wi-Fi: one string when connected, the other on mobile data or no
        // network.
        String title = NetworkUtils.isWifiConnected(context) ?
                context.getString(R.string.downlaod_dialog_tip_xiaomi) :
                context.getString(R.string.downlaod_dialog_tip);

        // An empty OK label is passed; the listener closes over adHost and adConfig so the
        // confirmed download uses the same objects as the click.
        showAdDialog(context, ad, title, "", new DialogChoiceListener() {
            @Override
            public void onChoice(int which) {
                // Only TYPE_1 continues to handleDownloadAction; TYPE_2, TYPE_3 or any other value
                // ends the flow with no click report.
                switch (which) {
                    case TYPE_1:
                        handleDownloadAction(adHost, adConfig);
                        break;
                }
            }
        });
    }

    private void showAdDialog(Context context, NativeAd ad, String title, String okBtn, DialogChoiceListener listener) {
        // If the context needs the dialog activity but the code runs in neither the main nor the
        // service process, no dialog shows and the listener is never called, so the download never
        // starts.
        if (shouldUseDialogActivity(context)) {
            if (ProcessUtils.isMainProcess()) {
                AdDialogActivity.showFromUi(context, ad, title, okBtn, listener);
            } else if (ProcessUtils.isServiceProcess()) {
                AdDialogActivity.showFromService(context, ad, title, okBtn, listener);
            }
        } else {
            DialogHolder.showAdDialog(context, ad, title, okBtn, listener);
        }
    }

    private boolean isXiaomiDialogEnabled() {
        // Reads Wi-Fi state from the SDK's app context rather than the host's context.
        return NetworkUtils.isWifiConnected(AdSdkImpl.getInstance().getAppContext());
    }

    private boolean shouldShowDialog(AdHost adHost) {
        boolean shouldShow = false;
        NativeAd ad = adHost.getAd();
        // The dialog is considered only for source types 1 or 2 (or no ad), with the remote switch
        // on and not source type 5. Off Wi-Fi it always shows; on Wi-Fi it shows for the special
        // app ids when the remote flag equals 1, otherwise only if the host is visible. Example: a
        // type 2 ad on Wi-Fi, ordinary app id, hidden host gives false, so onAction downloads
        // directly.
        if ((ad == null || isAdSourceTypeOneOrTwo(ad)) && isDialogSwitchOn() && !isAdSourceType5(adHost)) {
            if (!isXiaomiDialogEnabled()) {
                shouldShow = true;
            } else if (isSpecialAppId() && isDownloadApkXiaomiEnabled()) {
                shouldShow = true;
            } else if (adHost.isVisible()) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    private boolean isAdSourceType5(AdHost adHost) {
        NativeAd ad = adHost.getAd();
        return ad != null && ad.getAdSourceType() == 5;
    }

    private boolean shouldUseDialogActivity(Context context) {
        // A null context also returns false, leaving DialogHolder to handle it.
        if (context == null || context instanceof Activity) {
            // Activity 可以直接弹框，无需借助弹框 Activity
            return false;
        }

        // From Nougat on, any non-Activity context goes through the dialog activity.
        if (DeviceUtils.isNougatOrLater()) {
            return true;
        }

        // Before Nougat, only MIUI V8 without overlay permission needs the activity; elsewhere
        // DialogHolder shows the dialog directly.
        return MiuiPermissionUtils.isMiuiV8() && !OverlayPermissionChecker.canDrawOverlays(context);
    }

    private static boolean isDownloadApkXiaomiEnabled() {
        // The default of 1 makes a missing remote value count as enabled.
        return RemoteConfigHelper.getInt(1,
                DOWNLOAD_APK_XIAOMI, POP_DOWNLOAD_APK_NOTICE_DIALOG, 1) == ACTION_TYPE_INSTALL;
    }

    public static final String DOWNLOAD_APK_XIAOMI = "download_apk_xiaomi";
    public static final String POP_DOWNLOAD_APK_NOTICE_DIALOG = "pop_download_apk_notice_dialog";


    public static final String SECTION_CONTROL_DIALOG = "section_control_dialog";
    public static final String DIALOG_SWITCH = "dialog_switch";

    private static boolean isDialogSwitchOn() {
        // The default of 1 keeps the dialog allowed when the key is absent.
        return RemoteConfigHelper.getInt(1, SECTION_CONTROL_DIALOG, DIALOG_SWITCH, 1) == 1;
    }


    public static boolean isSpecialAppId() {
        // Parses the app key twice, once per comparison.
        return getAppId() == 100008 || getAppId() == 2010000010;
    }


    private static int getAppId() {
        int appId = 0;
        try {
            // A non-numeric or missing app key, or any failure in the lookup chain, leaves 0,
            // which matches neither special id.
            appId = Integer.parseInt(AdServiceLocator.getSdk().getAppInfo().getAppKey());
        } catch (Exception e) {
        }
        return appId;
    }

    private boolean isAdSourceTypeOneOrTwo(NativeAd ad) {
        // A null ad returns false here, but shouldShowDialog admits a null ad through its own
        // check.
        return ad != null && (ad.getAdSourceType() == 1 || ad.getAdSourceType() == 2);
    }

    private int parseMtch(AdHost adHost) {
        int mtch = 0;
        try {
            String extras = adHost.getDescription();
            if (extras != null) {
                JSONObject jsonObject = new JSONObject(extras);
                if (!jsonObject.isNull("mtch")) {
                    mtch = jsonObject.getInt("mtch");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mtch;
    }

}
