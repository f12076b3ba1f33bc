/*
 * Builds, once in the constructor, the list of resource URLs to preload for one ad. collectUrls
 * tries three branches in order. A picks cover ad (resource type 4, show type 16) adds its
 * download and cover image URLs. An ad whose original show type is 1092 adds its zip and main
 * URLs. Any other ad adds its single preload URL. A null ad leaves the list empty.
 */
package com.cmcm.ad.data.cache.loader;

import android.text.TextUtils;

import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;

import java.util.ArrayList;
import java.util.List;

public class PreloadUrlCollector {
	private AdDataInterface ad = null;
	private boolean isPreload = false;
	/**
	 * Filled only from the constructor. getUrls returns this same list object, so a caller's
	 * changes to it show up here too.
	 */
	private List<String> urls = new ArrayList<String>();

	/**
	 * Collects the resource urls to preload for the given ad.
	 */
	public PreloadUrlCollector(AdDataInterface ad, boolean isPreload) {
		if (ad != null) {
			this.ad = ad;
			this.isPreload = isPreload;
			collectUrls();
		}
	}

	public List<String> getUrls() {
		return urls;
	}

	private void collectUrls() {
		// The cover check runs first, so an ad that matches both tests takes the cover branch.
		if (isPicksAd(ad)) {
			collectCoverUrls();
		} else if (isSpecialShowType(ad)) {
			collectPicksUrls();
		} else {
			// Added without an emptiness check, so the list can hold a null or empty entry in this
			// branch.
			urls.add(ad.getPreLoadResUrl(isPreload));
		}
	}

	private void collectPicksUrls() {
		// Ads that aren't CMCMPicksNativeAd add nothing. Otherwise the zip URL goes in before the
		// main URL, and each is skipped when empty.
		if (ad != null && ad instanceof CMCMPicksNativeAd) {
			CMCMPicksNativeAd ad4p1 = ((CMCMPicksNativeAd) ad);
			String zipUrl = ad4p1.getZipUrlFromExt();
			String mainUrl = ad.getPreLoadResUrl(isPreload);
			if (!TextUtils.isEmpty(zipUrl)) {
				urls.add(zipUrl);
			}
			if (!TextUtils.isEmpty(mainUrl)) {
				urls.add(mainUrl);
			}
		}
	}

	private static boolean isSpecialShowType(AdDataInterface ad) {
		if (ad != null) {
			int showType = ad.getOriginalAdShowType();
			if (showType == 1092) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPicksAd(AdDataInterface ad) {
		if (null != ad
				&& ad.getAdResouceType() == 4
				&& ad.getShowType() == 16) {
			return true;
		} else {
			return false;
		}
	}

	private void collectCoverUrls() {
		if (null != ad && ad instanceof CMCMPicksNativeAd) {
			CMCMPicksNativeAd coverAd = (CMCMPicksNativeAd) ad;
			// Passes true whatever isPreload is. Both URLs go in only when both are non-empty;
			// otherwise neither is added.
			String downloadUrl = coverAd.getPreLoadResUrl(true);
			String coverImgUrl = coverAd.getAdCoverImageUrl();
			if (!TextUtils.isEmpty(downloadUrl)
					&& !TextUtils.isEmpty(coverImgUrl)) {
				urls.add(downloadUrl);
				urls.add(coverImgUrl);
			}

		}
	}
}
