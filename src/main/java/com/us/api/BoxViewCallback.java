package com.us.api;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.StatusCodes;
import com.us.imp.click.ClickHandler;
import com.us.utils.AdLogger;

/**
 * Receives events from UsBoxView. It reports each one and forwards it to the user's TipsListener.
 */
class BoxViewCallback implements UsBoxAd.TipsListener{
	
	final UsBoxAd usBoxAd;
	
	BoxViewCallback(UsBoxAd usBoxAd) {
		this.usBoxAd = usBoxAd;
	}

	/**
	 * Only logs; the user's listener is notified by UsBoxAd itself.
	 */
	@Override
	public void onViewCreated(UsBoxView view) {
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad view create success");
	}

	@Override
	public void onImpression() {
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad view impression");
		boolean timedOut = usBoxAd.useDefaultImage;
		usBoxAd.cancelTimeout();
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad doImpressionAction");
		ReportManager.getInstance().reportShow(
                DimensionUtils.buildShowData(usBoxAd.loader, usBoxAd.posId, null, null));
		if (timedOut) {
			if (usBoxAd.dataTimeout) {// 数据超时
				usBoxAd.reportEvent(AdEvent.BOX_DEFAULT_IAMG_IMPRESSION_FOR_DATA_TIME_OUT,StatusCodes.CODE_1304);
			} else {
				usBoxAd.reportEvent(AdEvent.BOX_DEFAULT_IAMG_IMPRESSION_FOR_IMAGE_TIME_OUT,StatusCodes.CODE_1304);
			}
		} else {
			usBoxAd.reportEvent(AdEvent.IMPRESSION,StatusCodes.CODE_1304);
		}
		if(usBoxAd.listener!=null) {
			usBoxAd.listener.onImpression();
		}
	}

	@Override
	public void onTipsImpression() {
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad view on tips impression");
		usBoxAd.reportEvent(AdEvent.TIPS_IMPRESSION,StatusCodes.CODE_1308);
		if(usBoxAd.listener!=null) {
			usBoxAd.listener.onTipsImpression();
		}
	}

	@Override
	public void onClicked() {
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad view on clicked");
		usBoxAd.reportEvent(AdEvent.CLICKVIEW,StatusCodes.CODE_1306);
		if(usBoxAd.listener!=null) {
			usBoxAd.listener.onClicked();
		}
		// With the default handler, only ad type 1070 is opened through ClickHandler and other
		// types do nothing. With skipClickHandler set, only the click report is sent and the host
		// does the navigation.
		if (!usBoxAd.skipClickHandler) {
			if (usBoxAd.loader != null) {
				switch (usBoxAd.loader.getAdType()) {
				case 1070:
					ClickHandler.handleClick(usBoxAd.context, usBoxAd.posId,
							usBoxAd.loader, "");
					break;
				default:
					break;
				}
			}
		}else{
			ReportManager.getInstance().reportClick(
					DimensionUtils.buildClickData(usBoxAd.loader, usBoxAd.posId,
							null, null));
		}
	}

	/**
	 * Same click handling as onClicked, but reported as a tips click.
	 */
	@Override
	public void onTipsClicked() {
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad view on tips clicked");
		usBoxAd.reportEvent(AdEvent.TIPS_CLICK,StatusCodes.CODE_1309);
		if(usBoxAd.listener!=null) {
			usBoxAd.listener.onTipsClicked();
		}
		if (!usBoxAd.skipClickHandler) {
			if (usBoxAd.loader != null) {
				switch (usBoxAd.loader.getAdType()) {
				case 1070:
					ClickHandler.handleClick(usBoxAd.context, usBoxAd.posId,
							usBoxAd.loader, "");
					break;
				default:
					break;
				}
			}
		}else{
			ReportManager.getInstance().reportClick(
					DimensionUtils.buildClickData(usBoxAd.loader, usBoxAd.posId,
							null, null));
		}
	}
	
	/**
	 * Only logs; failures reach the user's listener through notifyFailed.
	 */
	@Override
	public void onFailed(int errorCode) {
		AdLogger.logDebugWithTag(UsBoxAd.TAG,
				"box ad view create failed:" + errorCode);
	}

}
