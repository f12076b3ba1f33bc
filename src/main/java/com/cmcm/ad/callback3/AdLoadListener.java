package com.cmcm.ad.callback3;

import java.util.List;

/**
 * @Title: AdLoadListener.java
 * @Description: 广告拉取回调
 */
public interface AdLoadListener {

    /**
     * 广告加载成功回调
     *
     * @param ads
     */
    void onLoadSucceeded(List<NativeAdInfo> ads);

    /**
     * 广告加载失败回调
     *
     * @param code
     * @param msg
     */
    void onLoadFailed(int code, String msg);
}
