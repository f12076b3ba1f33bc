package com.cmcm.ad.fetch.callback;

import com.cmcm.ad.model.NativeAd;

import java.util.List;

/**
 * 广告请求结果监听回调。
 */
public abstract class AdFetchListener {
	/**
	 * 广告请求成功的时候回调
	 *
	 * @param ads
	 *            返回的广告列表 NativeAd
	 */
	public abstract void onAdFetchSuccess(List<NativeAd> ads);


	/**
	 * 广告请求失败的时候回调
	 *
	 * @param ec
	 *            错误码
	 */
	public abstract void onAdFetchFail(ErrorCode ec);

    /**
     * Has an empty default body, so subclasses override it only when they need this callback; the
     * two abstract methods must always be implemented.
     */
    public void onAdDataFetchSuccess(List<NativeAd> ads) {
    }
}
