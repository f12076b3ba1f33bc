/*
 * Adapts a com.e.d.NativeAd to AdBase. Title, images, description and extra pictures are read from
 * the wrapped ad, with empty strings or null returned when there is no ad. Expiry is either
 * delegated to the wrapped ad or measured against a cache time in minutes that comes from remote
 * config. Showing binds the wrapped ad to mAdView and reports the show, and the click-handling
 * finish callback binds it to mAdView again.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.data.dataProvider.adlogic.util.VastErrorReporter;
import com.cmcm.ad.model.config.AdHost;

import java.util.List;

/**
 * Baidu广告数据
 */
public class BaiduAdBean extends AdBase {
    private com.e.d.NativeAd baiduAd = null;

    /**
     * BaiduAdBean构造函数
     *
     * @param posid       广告位id
     * @param baiduAd     百度广告数据
     * @param adSourcePos 广告源posid
     */
    public BaiduAdBean(String posid, com.e.d.NativeAd baiduAd, String adSourcePos) {
        this.mCreateTime = System.currentTimeMillis();
        this.baiduAd = baiduAd;
        this.mPosId = posid;
        this.mAdSourcePosId = adSourcePos;
        this.mAdSourceType = 3;
        this.mAdShowStatus = 0;
    }

    /**
     * 获取广告标题
     *
     * @return 广告标题
     */
    @Override
    public String getAdTitle() {
        return baiduAd == null ? "" : baiduAd.getTitle();
    }

    /**
     * 获取广告封面URL
     *
     * @return 广告封面URL
     */
    @Override
    public String getAdCoverImageUrl() {
        return baiduAd == null ? "" : baiduAd.getImageUrl();
    }

    /**
     * 获取广告图标URL
     *
     * @return 广告图标URL
     */
    @Override
    public String getAdIconUrl() {
        return baiduAd == null ? "" : baiduAd.getIconUrl();
    }

    /**
     * 获取广告描述
     *
     * @return 广告描述
     */
    @Override
    public String getAdDesc() {
        return baiduAd == null ? "" : baiduAd.getDescription();
    }

    /**
     * 获取组图模式封面图URL
     *
     * @return 组图模式封面图URL
     */
    @Override
    public List<String> getAdExtPics() {
        // Extra pictures come from the wrapped ad's keyword list. getDefaultAdShowType treats
        // exactly three of them as a multi-picture layout.
        return baiduAd == null ? null : baiduAd.getKeywords();
    }

    @Override
    protected int getDefaultAdShowType() {
        List<String> covers = getAdExtPics();
        // Exactly three pictures gives show type 1. A null list, or any other count such as two or
        // four, falls back to 0.
        if (covers != null && covers.size() == 3) {
            return 1;
        }
        return 0;
    }


    @Override
    public int getAdBehaviorType() {
        // Returns 1 when the wrapped ad reports that it is clickable. Otherwise it returns 2,
        // including when there is no wrapped ad.
        return (this.baiduAd != null && this.baiduAd.isClickable()) ? 1 : 2;
    }

    @Override
    public int getAdResouceType() {
        return 1;
    }

    @Override
    public int getResType() {
        return 0;
    }

    @Override
    public boolean isHot() {
        return false;
    }

    @Override
    public boolean isExpired() {
        // A bean without a wrapped ad never expires.
        if (baiduAd != null) {
            int cacheTime = getCacheTimeMinutes();
            // getCacheTimeMinutes returns a value from 0 to 120. Values below 30 hand expiry to
            // the wrapped ad's own isEnabled check, so a configured 10 ignores mCreateTime
            // entirely.
            if (cacheTime < 30) {
                VastErrorReporter.logRcmd("{B}cloud baidu cache time is < " + 30 + ", use baidu isAdAvailable");
                return !baiduAd.isEnabled(
                        AdServiceLocator.getSdk().getAppInfo().getContext());
            } else {
                // For example, 45 minutes gives 45*60*1000 = 2,700,000 ms. The 120-minute cap
                // keeps the largest product, 7,200,000, inside int range.
                long cacheTimeMs = cacheTime * 60 * 1000;
                boolean expired = System.currentTimeMillis() - mCreateTime > cacheTimeMs;
                if (expired) {
                    VastErrorReporter.logRcmd("{B}cloud baidu cache time is " + cacheTime + " now is Expired");
                } else {
                    VastErrorReporter.logRcmd("{B}cloud baidu cache time is " + cacheTime + " now is not Expired");
                }
                return expired;
            }
        } else {
            return false;
        }
    }

    private int getCacheTimeMinutes() {
        int cacheTime = RemoteConfigHelper.getInt(1,
                "baidu_cache_time_section", "baidu_cache_time_key", 30);

        // Values above 120 or below 0, such as 200 or -5, are replaced by 30, so the result always
        // lies between 0 and 120.
        if (cacheTime > 120 || cacheTime < 0) {
            cacheTime = 30;
        }
        return cacheTime;
    }

    @Override
    protected String getRptPkgName() {
        return "com.baidu.ad";
    }

    @Override
    protected String getRptAdDes() {
        return "";
    }

    @Override
    protected int getRptResType() {
        return 3004;
    }

    @Override
    protected int getRptSugType() {
        return -1;
    }

    @Override
    protected String getRptRf() {
        return null;
    }

    @Override
    protected void initClickHandleData() {
        super.initClickHandleData();
        mClickHandleData.setVisible(false);
        mClickHandleData.setConfig(new AdHost.Listener() {
            @Override
            public void onFinished() {
                // When click handling finishes, the wrapped ad is bound to mAdView, the same bind
                // that onAdShow performs.
                if (baiduAd != null) {
                    baiduAd.bindView(mAdView);
                }
            }
        });
    }

    @Override
    public void onAdShow(View container) {
        super.onAdShow(container);
        // Sets status 2 and binds the view before reporting the show.
        this.setAdShowStatus(2);
        if (baiduAd != null) {
            baiduAd.bindView(mAdView);
        }
        reportShow();
    }

    @Override
    public String getPreLoadResUrl(boolean cover) {
        // The first non-empty result is cached in mPreLoadResUrl and returned on every later call,
        // whatever cover is.
        if (!TextUtils.isEmpty(mPreLoadResUrl)) {
            return mPreLoadResUrl;
        }

        if (baiduAd == null) {
            return mPreLoadResUrl;
        }
        String result = null;
        // getAdResouceType is fixed at 1 here, so the result is the cover URL when cover is true
        // and null otherwise. A null or empty result is stored but counts as not cached, so it is
        // computed again on the next call.
        if (getAdResouceType() == 1) {
            if (cover) {
                result = getAdCoverImageUrl();
            }
        } else {
            result = null;
        }
        mPreLoadResUrl = result;

        return mPreLoadResUrl;
    }
}
