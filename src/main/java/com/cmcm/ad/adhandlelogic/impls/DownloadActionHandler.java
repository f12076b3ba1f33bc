/*
 * Handles an ad action request by choosing between a MIUI shop jump, a confirmation dialog or
 * direct processing, and reports events through a DefaultReporter. handle is the entry;
 * processAction runs the request's own callback and then the optional interceptor, and the dialog
 * path reaches processAction only on confirmation. The interceptor, set through setInterceptor, is
 * read each time a download would start, and the same instance forwards progress results and show
 * reports.
 */
package com.cmcm.ad.adhandlelogic.impls;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.R;
import com.cmcm.ad.adhandlelogic.callback.ActionHandler;
import com.cmcm.ad.adhandlelogic.callback.ReportListener;
import com.cmcm.ad.adhandlelogic.callback.ResultListener;
import com.cmcm.ad.report.impl.DefaultReporter;
import com.cmcm.ad.callback.AdEventListener;
import com.cmcm.ad.common.util.ExperimentConfig;
import com.cmcm.ad.common.util.MiuiUtils;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.device.NetworkUtils;
import com.cmcm.ad.sdk.config.ConfigReader;
import com.cmcm.ad.sdk.config.listener.ConfigHost;
import com.cmcm.ad.sdk.config.listener.ConfigLoader;
import com.cmcm.ad.sdk.config.listener.ConfigSession;
import com.cmcm.ad.ui.util.VersionUtils;
import com.cmcm.ad.ui.util.miui.MiuiShopUtils;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.ad.utils.PackageUtils;

public class DownloadActionHandler implements ActionHandler,
		ResultListener, ReportListener {

	private AdEventListener reporter = new DefaultReporter();
	private ConfigLoader interceptor = null;

	@Override
	public void onResult(ConfigSession listener, int progress) {
		// Progress is passed along with AdConfig's default progress as a second value; a null
		// session is ignored.
		if (reporter != null && listener != null) {
			reporter.onAdProgress(listener, progress,
					AdConfig.getDefaultProgress());
		}
	}

	@Override
	public void onReport(ConfigSession listener) {
		// Show reports go out only when the session allows them through isShowReportEnabled.
		if (reporter == null || listener == null || !listener.isShowReportEnabled()) {
			return;
		}
		reporter.onAdShowed(listener);
	}

	public void setInterceptor(ConfigLoader interceptor) {
		this.interceptor = interceptor;
	}

	@Override
	public void handle(final ConfigSession listener, final ConfigHost state) {
		if (listener == null || state == null) {
			return;
		}
		// Only type 1 requests are considered for the MIUI shop or the tip dialog; all other types
		// are processed right away.
		if (state.getType() == 1) {
            ConfigReader ad = state.getAd();
            if (ad != null && MiuiShopUtils.tryShowMiuiShop(ad, listener)) {
                reportShow(listener);
            } else if (shouldShowTipDialog(state)) {
                showTipDialog(listener, state);
            } else {
                processAction(state, listener);
            }
		} else {
			processAction(state, listener);
		}
		consumeType(state);
	}

	private void consumeType(final ConfigHost state) {
		int type = state.getType();
		switch (type) {
		case 1:
			break;
		default:
			break;
		}
	}

	/**
	 * The request callback and its load report run before the interceptor is asked to start the
	 * download.
	 */
	private void processAction(final ConfigHost state, ConfigSession listener) {
		finishAction(listener, state);
		startDownload(listener, state);
	}

    private boolean isXiaomiDevice() {
        return NetworkUtils.isWifiConnected(AdSdkImpl.getInstance().getAppContext());
    }

    /**
     * Example: ad type 1, dialog switch on, Wi-Fi connected, version code not one of the two
     * targets, so the result falls through to isCancelable, which DefaultRequestState starts as
     * true.
     */
    private boolean shouldShowTipDialog(ConfigHost state) {
        ConfigReader ad = state.getAd();
        if ((ad != null && !isTypeOneOrTwo(ad)) || (!isDialogSwitchOn()) || isSpecialAd(state)) {
            return false;
        }
        // isXiaomiDevice reports Wi-Fi connectivity on the SDK app context, so without Wi-Fi the
        // dialog is chosen.
        if (!isXiaomiDevice()) {
            return true;
        }
        if (isTargetVersion() && isPopNoticeEnabled()) {
            return true;
        }

        return state.isCancelable(); // 是否弹窗
    }

    private boolean isSpecialAd(ConfigHost state) {
        ConfigReader ad = state.getAd();
        return ad != null && ad.getAdType() == 5;
    }

    /**
     * False for an Activity or null context, true on Android N or later, otherwise true only on
     * MIUI V8 with no market installed.
     */
    private boolean shouldUseDialog(Context context) {
        boolean result;
        if (context instanceof Activity || context == null) {
            result = false;
        } else if (VersionUtils.isAndroidNOrLater()) {
            result = true;
        } else {
            result = MiuiUtils.isMiuiV8() && !PackageUtils.isMarketInstalled(context);
        }
        return result;
    }

    /**
     * Both experiment flags are read with a default of 1, so they count as enabled unless the
     * experiment config returns another value.
     */
    private static boolean isPopNoticeEnabled() {
        return 1 == ExperimentConfig.getExperimentInt(
                1,
                "download_apk_xiaomi",
                "pop_download_apk_notice_dialog", 1);
    }

    private static boolean isDialogSwitchOn() {
        return 1 == ExperimentConfig.getExperimentInt(
                1,
                "section_control_dialog",
                "dialog_switch", 1);
    }

    public static boolean isTargetVersion() {
        if (getConfigVersion() == 100008) {
            return true;
        } else if (getConfigVersion() == 2010000010) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any failure while reading or parsing the version code leaves 0, which matches neither target
     * in isTargetVersion.
     */
    private static int getConfigVersion() {
        int version = 0;
        try {
            version = Integer.parseInt(AdServiceLocator.getSdk().getAppInfo().getVersionCode());
        } catch (Exception e) {
        }
        return version;
    }

    private boolean isTypeOneOrTwo(ConfigReader ad) {
        return ad != null && (ad.getAdType() == 1 || ad.getAdType() == 2);
    }

	private void reportShow(ConfigSession listener) {
		if (reporter != null && listener != null && listener.isLoadReportEnabled()) {
			reporter.onAdLoaded(listener);
		}
	}

	private void finishAction(ConfigSession listener, ConfigHost state) {
		if (state.getCallback() != null) {
			reportShow(listener);
			state.getCallback().execute();
		}
	}

	private void startDownload(final ConfigSession listener, final ConfigHost state) {
		// The interceptor runs only when the state has dialogEnabled set and one was installed;
		// its completion triggers a load report.
		if(!state.getDialogEnabled() || interceptor == null) {
			return;
		}
		interceptor.intercept(listener, state, new ConfigLoader.Action() {
			@Override
			public void onComplete() {
				reportShow(listener);
			}
		});
	}

	//弹出下载提示，确定后继续处理
	private void showTipDialog(final ConfigSession listener, final ConfigHost state) {
		final ConfigHost curState = state;
		final Context context = curState.getContext();
		final ConfigReader ad = curState.getAd();
		String msg = "";
		// If context or ad is null the method returns before any dialog, and processAction does
		// not run for this request.
		if(context == null || ad == null) {
			return;
		}
		// Connected Wi-Fi picks the _xiaomi tip string, otherwise the plain tip string; the title
		// stays empty.
		if(NetworkUtils.isWifiConnected(context)) {
			msg = context.getString(R.string.downlaod_dialog_tip_xiaomi);
		} else {
			msg = context.getString(R.string.downlaod_dialog_tip);
		}
		showDialog(context, ad, msg, "", new DialogCallback() {
			@Override
			public void onAction(int type) {
				// Only action code 1 continues processing; every other code is ignored.
				switch (type) {
					//确定按钮
					case 1:
						processAction(curState, listener);
						break;
					default:
						break;
				}
			}
		});
	}

	private void showDialog(Context context, ConfigReader ad, String msg, String title,
		DialogCallback listener) {
		// When shouldUseDialog is true the tip goes through AdDialogActivity for the UI or service
		// process, and nothing is shown elsewhere.
		if (shouldUseDialog(context)) {
			if (ProcessUtils.isUiProcess()) {
				AdDialogActivity.showDownloadTipInUi(context, ad, msg, title, listener);
			} else if (ProcessUtils.isServiceProcess()) {
				AdDialogActivity.showDownloadTipInService(context, ad, msg, title, listener);
			}
		} else {
			DialogLauncher.show(context, ad, msg, title, listener);
		}
	}
}
