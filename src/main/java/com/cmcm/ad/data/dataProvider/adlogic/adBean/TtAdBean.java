/*
 * Adapts a NativeAdInfo into the AdBase model as source type 5. Each content and report getter
 * forwards to one NativeAdInfo method, paired as this class defines (for example, the title comes
 * from getIconUrl and the cover URL from getAdAction). On show, onAdShow registers the view with
 * the source. The source's exposure callback then reports the show once, and its close callback
 * runs click handling, notifies the view's operator listener and sends a click report. A download
 * listener is also bound, but it only logs each state. Expiry is measured from the time of
 * construction.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.cmcm.ad.callback3.AdInteractionListener;
import com.cmcm.ad.callback3.NativeAdInfo;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.util.PlatformType;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.ad.f.callback.BatchAdCallback;
import com.cmcm.ad.ui.view.base.AdBaseView;

import java.util.List;

public class TtAdBean extends AdBase implements ClickExemptAd {
	private static final String TAG = "TT_AD";
	/**
	 * Source of all ad data. Every getter except isExpired, getAdView and getImageUrls
	 * dereferences it without a null check, so it must be non-null for them.
	 */
	private NativeAdInfo adSource;
	public TtAdBean(String posId, String posIdPriId, NativeAdInfo adSource) {
		mPosId = posId;
		mAdSourcePosId = posIdPriId;
		this.adSource = adSource;
		mAdShowStatus = 0;
		mAdSourceType = 5;
		mCreateTime = System.currentTimeMillis();

	}


	@Override
	protected void initClickHandleData() {
		super.initClickHandleData();
		mClickHandleData.setVisible(false);
		mClickHandleData.setConfig(new AdHost.Listener() {
			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public String getAdTitle() {
		return adSource.getIconUrl();
	}
	@Override
	public String getAdCoverImageUrl() {
		return adSource.getAdAction();
	}
	@Override
	public String getAdIconUrl() {
		return adSource.getAdId();
	}
	@Override
	public String getAdDesc() {
		return adSource.getAdPackage();
	}
	@Override
	public boolean isExpired() {
		boolean isExpired = true;
		if (adSource != null) {
			int timeout = PlatformType.getExpireMinutes();
			// For example, with an expiry of 30 minutes the ad counts as expired once 1,800,000 ms
			// have passed since mCreateTime; a null source counts as expired at once.
			isExpired = (System.currentTimeMillis() - mCreateTime) >= timeout * 60 * 1000;
		}
		return isExpired;
	}
	@Override
	public int getDefaultAdShowType() {
        return adSource.getRating();
	}
	@Override
	public int getAdBehaviorType() {
		return adSource.getAdSource();
	}
	@Override
	protected String getRptPkgName() {
		return adSource.getAdTitle();
	}
	@Override
	protected String getRptAdDes() {
		return adSource.getAdDesc();
	}
	@Override
	protected int getRptResType() {
		return adSource.getPosition();
	}
	@Override
	protected int getRptSugType() {
		return adSource.getAdStyle();
	}
	@Override
	protected String getRptRf() {
		return adSource.getAdCover();
	}
	@Override
	public int getAdResouceType() {
		return adSource.getDuration();
	}
	@Override
	public int getResType() {
		return adSource.getAdType();
	}
	@Override
	public boolean isHot() {
		return false;
	}
	@Override
	public void onAdShow(final View adView) {
		super.onAdShow(adView);
		adSource.registerView(adView, new AdInteractionListener() {
			@Override
			public void onAdClicked(View view, NativeAdInfo nativeAdInfo) {
			}

			@Override
			public void onAdClosed(View view, NativeAdInfo nativeAdInfo) {
				// Both arguments must be non-null before anything runs; after that, click
				// handling, operator notification and the click report happen in that order.
				if(view != null && nativeAdInfo != null){
					handleClick();
					// Only an AdBaseView supplies an operator listener; other views skip the
					// notification. The listener receives operator code 0 together with this bean.
					if(adView != null && adView instanceof AdBaseView){
						AdOperatorListener adOperatorListener = ((AdBaseView) adView).getAdOperatorListener();
						if(adOperatorListener != null){
							adOperatorListener.onAdOperator(0,adView,TtAdBean.this);
						}
					}
                    reportClick(TtAdBean.this);
				}
			}

			@Override
			public void onAdExposed(NativeAdInfo nativeAdInfo) {
				if (nativeAdInfo != null) {
					// Reports the show only if no show has been recorded yet, so repeated exposure
					// callbacks do not report twice.
					if (!isAdHasReportShowed(false)) {
						reportShow();
					}
				}

			}
		});
		// Each download callback only writes an error-level log line naming the state; no download
		// state is kept.
		adSource.bindMediaView(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				AdLog.error(TAG, "onIdle");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
				AdLog.error(TAG, "onDownloadActive");
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
				AdLog.error(TAG, "onDownloadPaused");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
				AdLog.error(TAG, "onDownloadFailed");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				AdLog.error(TAG, "onDownloadFinished");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				AdLog.error(TAG, "onInstalled");
			}
		});
	}

	@Override
	public String toString() {
		String showType = "NotSupportCard";
		// For example, show type 2 prints as SmallCard:::<cover url>, 0 prints as BigCard, and any
		// other value prints as NotSupportCard.
		if (getDefaultAdShowType() == 2) {
			showType = "SmallCard";
		} else if (getDefaultAdShowType() == 0) {
			showType = "BigCard";
		}
		return showType + ":::" + this.getAdCoverImageUrl();
	}

	/**
	 * Sends one batch click report through the global reporter and does nothing when no reporter
	 * is available.
	 */
	protected void reportClick(NativeAd ad) {
		BatchAdCallback reporter = ReportManager.getInstance().getAdReporter();
		if (reporter != null) {
			AdDataInterface bean = null;
			if (ad instanceof AdDataInterface) {
				bean = (AdDataInterface) ad;
			}
			String posId = ad.getPosId();
			int showType = ad.getShowType();
			// 1: static image, 2: gif
			int imgType = 1;
			String imgUrl = ad.getAdCoverImageUrl();
			if (!TextUtils.isEmpty(imgUrl)) {
				// A cover URL ending in gif, such as a.gif, sets image type 2; an empty URL or any
				// other ending keeps 1.
				if (imgUrl.endsWith("gif")) {
					imgType = 2;
				}
			}
			int infocStatus = 0;
			if (bean != null) {
				// The earlier click-report state is read before the click is marked as reported,
				// so the reporter receives the state as it was before this click.
				infocStatus = bean.isInfocClickReported();
				bean.setAdReportClick();
			}
			reporter.onBatchLoadedWithCount(posId, showType, imgType, 4, ad, infocStatus);
		}
	}

	/**
	 * These two accessors return null when there is no source instead of throwing.
	 */
	public View getAdView() {
		return adSource != null ? adSource.getAdView() : null;
	}

	public List<String> getImageUrls() {
		return adSource != null ? adSource.getImageUrls() : null;
	}
}
