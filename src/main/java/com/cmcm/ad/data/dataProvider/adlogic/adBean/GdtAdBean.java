/*
 * Adapts a com.e.d.NativeAd to AdBase for display, expiry and reporting. Content getters read the
 * wrapped ad and fall back to empty strings when there is none. On show, the bean sets status 2
 * and tries to bind the container through the unified native SDK. When that binding applies, it
 * registers an event listener that turns exposure into reportShow and turns clicks into
 * handleClick, a view-listener callback and a click report. Video ads also get a MediaView. Expiry
 * uses a cache time from remote config, and a static builder supplies the video playback options.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.ad.f.callback.BatchAdCallback;
import com.cmcm.ad.ui.view.base.AdBaseView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a GDT com.e.d.NativeAd. When its extra is a NativeUnifiedADData and the view is a
 * NativeAdContainer, exposure and clicks come back through the SDK event listener.
 */
public class GdtAdBean extends AdBase implements LifecycleBoundAd {

    public static final int RESOURCE_TYPE_IMAGE = 3;
    public static final int RESOURCE_TYPE_VIDEO = 4;
    private static final int DEFAULT_SHOW_TYPE = 1;
    // 广告将可以被下载
    public static final int AD_BEHAVIOR_DOWNLOAD = 1;
    // 广告跳转广告落地页
    public static final int AD_BEHAVIOR_BROWSE = 2;

    /**
     * The getters tolerate a null ad and return empty strings, and both bind paths skip their work
     * when it is null.
     */
    private com.e.d.NativeAd gdtAd = null;

    /**
     * GdtAdBean构造函数
     *
     * @param ad       广点通广告数据
     * @param posid       广告位id
     * @param adSourcePos 广告源posid
     */
    public GdtAdBean(com.e.d.NativeAd ad, String posid, String adSourcePos) {
        this.mCreateTime = System.currentTimeMillis();
        this.gdtAd = ad;
        this.mPosId = posid;
        this.mAdSourcePosId = adSourcePos;
        this.mAdSourceType = 4;
        this.mAdShowStatus = 0;
    }

    /**
     * 获取广告标题
     *
     * @return 广告标题
     */
    @Override
    public String getAdTitle() {
        return gdtAd == null ? "" : gdtAd.getTitle();
    }

    /**
     * 获取广告封面URL
     *
     * @return 广告封面URL
     */
    @Override
    public String getAdCoverImageUrl() {
        return gdtAd == null ? "" : gdtAd.getImageUrl();
    }

    /**
     * 获取广告图标URL
     *
     * @return 广告图标URL
     */
    @Override
    public String getAdIconUrl() {
        return gdtAd == null ? "" : gdtAd.getIconUrl();
    }

    /**
     * 获取广告描述
     *
     * @return 广告描述
     */
    @Override
    public String getAdDesc() {
        return gdtAd == null ? "" : gdtAd.getDescription();
    }


    @Override
    protected int getDefaultAdShowType() {
        return 0;
    }

    @Override
    public int getAdBehaviorType() {
        // Maps the wrapped ad's isVisible flag to download (1). Every other case, including a null
        // ad, maps to browse (2).
        return (gdtAd != null && gdtAd.isVisible()) ? AD_BEHAVIOR_DOWNLOAD : AD_BEHAVIOR_BROWSE;
    }

    @Override
    public int getAdResouceType() {
        // The value is chosen from the wrapped ad's getHeight value: 2 gives 4, 3 gives 6, and
        // anything else keeps 1. Only 4 triggers MediaView binding on show, and only 1 lets
        // getPreLoadResUrl return a cover.
        int result = 1;

        switch (gdtAd.getHeight()) {
            case 2:
                result = 4;

                break;
            case 3:
                result = 6;

                break;
            default:
        }

        return result;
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
        // Small values are not delegated here. A configured 0 makes the ad expire after any time
        // at all has passed, while 30 minutes gives 1,800,000 ms.
        int cacheTime = getCacheTimeMinutes();
        long cacheTimeMs = cacheTime * 60 * 1000;
        return System.currentTimeMillis() - mCreateTime > cacheTimeMs;
    }

    private int getCacheTimeMinutes() {
        int cacheTime = RemoteConfigHelper.getInt(1,
                "baidu_cache_time_section", "gdt_cache_time_key", 30);

        // Reads its own key from the same section used by the Baidu-named bean. Values above 120
        // or below 0 become 30, which keeps cacheTime*60*1000 at most 7,200,000 and inside int
        // range.
        if (cacheTime > 120 || cacheTime < 0) {
            cacheTime = 30;
        }

        return cacheTime;
    }

    @Override
    protected String getRptPkgName() {
        return "com.gdt.ad";
    }

    @Override
    protected String getRptAdDes() {
        return "";
    }

    @Override
    protected int getRptResType() {
        return 500;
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
    public void onAdShow(View container) {
        super.onAdShow(container);
        this.setAdShowStatus(2);
        // Binding runs after the status is set. It does nothing unless both the extra object and
        // the container have the types the SDK binding needs.
        bindAdToView(container);
        if (gdtAd != null) {
            gdtAd.unbindView(mAdView);
        }
    }

    private void bindAdToView(View container){
        if (gdtAd == null) {
            return;
        }
        Object o = gdtAd.getExtra();
        // Only a NativeUnifiedADData extra gets SDK binding. Any other extra leaves the container
        // unbound and registers no event listener.
        if(o instanceof NativeUnifiedADData){
            NativeUnifiedADData mNativeUnifiedAD = (NativeUnifiedADData) o;
            List<View> clickableViews = new ArrayList<>();
            if(container instanceof NativeAdContainer){
                View clickView = null;
                // The container's first child, if it has one, is the only clickable view. With no
                // children the list stays empty and clickView stays null.
                if(((NativeAdContainer) container).getChildCount() > 0) {
                    clickView = ((NativeAdContainer) container).getChildAt(0);
                    clickableViews.add(clickView);
                }
                mNativeUnifiedAD.bindAdToView(
                        ((NativeAdContainer) container).getContext(),
                        ((NativeAdContainer) container),
                        null, clickableViews);
                // A final copy is needed so the anonymous listener can use the view. It is null
                // when the container had no children.
                final View clickView2 = clickView;
                mNativeUnifiedAD.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        // Show reporting for this path waits for the SDK's exposure callback
                        // rather than happening directly in onAdShow.
                        GdtAdBean.this.reportShow();
                    }

                    @Override
                    public void onADStatusChanged() {

                    }

                    @Override
                    public void onADError(AdError e) {

                    }

                    @Override
                    public void onADClicked() {
                        GdtAdBean.this.handleClick();
                        // The view's own operator listener receives id 0 along with this bean, the
                        // same id AdmobAdBean handles as a click.
                        if (clickView2 instanceof AdBaseView) {
                            AdOperatorListener listener = ((AdBaseView) clickView2).getAdOperatorListener();

                            if (listener != null) {
                                listener.onAdOperator(0, clickView2, GdtAdBean.this);
                            }
                        }
                        if(!isAdHasReportShowed(false)){
                            reportClick(GdtAdBean.this);
                        }
                    }
                });

                if(getAdResouceType() == 4){
                    // Video ads (resource type 4) need a MediaView with id ad_gdt_media_view
                    // inside the container. Their playback options come from buildVideoOption.
                    MediaView mediaView = ((NativeAdContainer) container).findViewById(R.id.ad_gdt_media_view);
                    mNativeUnifiedAD.bindMediaView(mediaView, buildVideoOption(), null);
                }
            }
        }
    }

    @Override
    protected void initClickHandleData() {
        super.initClickHandleData();
        mClickHandleData.setVisible(false);
        mClickHandleData.setConfig(new AdHost.Listener() {
            @Override
            public void onFinished() {
                // When click handling finishes, the wrapped ad is bound to mAdView.
                if (gdtAd != null) {
                    gdtAd.bindView(mAdView);
                }
            }
        });
    }

    @Override
    public String getPreLoadResUrl(boolean cover) {
        // The first non-empty URL is cached. Only resource type 1 with cover true yields the cover
        // URL, and every other case gives null, which is stored but computed again on the next
        // call.
        if (!TextUtils.isEmpty(mPreLoadResUrl)) {
            return mPreLoadResUrl;
        }

        if (gdtAd == null) {
            return mPreLoadResUrl;
        }
        String result = null;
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

    public com.e.d.NativeAd getGdtAd(){
        return gdtAd;
    }

    public void reportClick(NativeAd ad) {
        // Nothing is reported when ReportManager has no reporter.
        BatchAdCallback reporter = ReportManager.getInstance().getAdReporter();

        if (reporter != null) {
            AdDataInterface adDataInterface = null;
            if(ad instanceof AdDataInterface) {
                adDataInterface = (AdDataInterface) ad;
            }
            String card = ad.getPosId();
            int sugType = ad.getShowType();
            int adResType = 1;
            String coverUrl = ad.getAdCoverImageUrl();
            // A cover URL ending in "gif", such as ".../a.gif", sets resource type 2. An empty
            // cover or any other ending keeps 1.
            if (!TextUtils.isEmpty(coverUrl) && coverUrl.endsWith("gif")) {
                adResType = 2;
            }
            // For a bean that implements AdDataInterface, the click-reported flag is read before
            // setAdReportClick marks it, so the reporter sees the state from before this click.
            // Any other NativeAd passes 0.
            int infocClickReported = 0;
            if(adDataInterface != null) {
                infocClickReported = adDataInterface.isInfocClickReported();
                adDataInterface.setAdReportClick();
            }
            // The source type argument is fixed at 4, the same value the constructor stores in
            // mAdSourceType.
            reporter.onBatchLoadedWithCount(card, sugType, adResType,
                    4, ad, infocClickReported);
        }
    }

    /**
     * Builds a new VideoOption on every call. bindAdToView uses it for the MediaView of video ads,
     * where playback starts muted and user control is turned off.
     */
    public static VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);

        return builder.build();
    }
}
