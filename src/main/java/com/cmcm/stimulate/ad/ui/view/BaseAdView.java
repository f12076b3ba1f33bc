/*
 * Base layout for ad views; it binds a native ad into shared child views found by id. initView
 * must run before bindAdData, because binding resizes and fills the views found there. If an id is
 * missing, its field stays null and most steps that need it are skipped. In ratio mode the body
 * layout is stretched to full width and given a height worked out from the ad and the subclass's
 * width. Then, for TtAdBean ads, a group-picture or video type replaces the main image with
 * content in the combination layout. Subclasses supply the width and may turn off group pictures
 * or video, set picture margins, or adjust params by show type.
 */
package com.cmcm.stimulate.ad.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.ad.data.dataProvider.adlogic.adBean.TtAdBean;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.stimulate.ad.ui.AdUiHelper;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

/**
 * 广告布局基类
 */

public abstract class BaseAdView extends BaseCmAdView {
    protected RelativeLayout mAdLayout;
    protected RelativeLayout mAdRootLayout;
    protected AsyncImageView mAdView;
    protected LinearLayout mCombinationLayout;
    protected int mAdWidth;

    public BaseAdView(Context context) {
        this(context, IAdUiTask.AdUiShowStrategy.RATIO);
    }

    /**
     * Set at construction. Only RATIO triggers the resize in bindAdData, so MATCH_PARENT leaves
     * the body layout at its own size.
     */
    private int mShowStrategy;

    public BaseAdView(Context context, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        super(context);
        mShowStrategy = showStrategy;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        mAdRootLayout = (RelativeLayout) parentView.findViewById(R.id.rl_ad_root);
        mCombinationLayout = (LinearLayout) parentView.findViewById(R.id.combination_layout);
        mAdView = (AsyncImageView) parentView.findViewById(R.id.app_bg);
        mAdLayout = (RelativeLayout) parentView.findViewById(R.id.rl_ad_body);
    }

    @Override
    public void bindAdData(NativeAd data) {
        super.bindAdData(data);
        if (data != null) {
            if (mShowStrategy == IAdUiTask.AdUiShowStrategy.RATIO) {
                handleAdLayout(data);
            }
            handleAdView(data);
        }
    }

    /**
     * The show type passed to the hook is -1 for any ad that is not a TtAdBean. The hook works on
     * the same params object and its return value is not used. Width and height are assigned after
     * it, so they override whatever it set for those two.
     */
    private void handleAdLayout(NativeAd data) {
        if (mAdLayout != null) {
            ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
            handleAdLayout(params, data instanceof TtAdBean ? ((TtAdBean) data).getDefaultAdShowType() : -1);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = AdUiHelper.getAdHeight(data, getAdWidth(), supportGroupPic());
            mAdLayout.setLayoutParams(params);
        }
    }

    private void handleAdView(NativeAd data) {
        if (data instanceof TtAdBean) {
            TtAdBean ttAd = (TtAdBean) data;
            switch (ttAd.getDefaultAdShowType()) {
                //多图
                case 27:
                    if (supportGroupPic() && mCombinationLayout != null && mAdView != null) {
                        mAdView.setVisibility(View.GONE);
                        mCombinationLayout.setVisibility(View.VISIBLE);
                        // Hides the single image and has the helper fill the combination layout
                        // from the ad's image URLs, spaced by getGroupPicMargin.
                        AdUiHelper.addGroupPic(getContext(), mCombinationLayout, ttAd.getImageUrls(), getGroupPicMargin());
                    }
                    break;
                //视频广告
                case 28:
                    if (supportVideo()) {
                        addVideoView(ttAd);
                    }
                    break;

            }
        }
    }

    private void addVideoView(TtAdBean ttAd) {
        if (mCombinationLayout != null) {
            View adView = ttAd.getAdView();
            // Adds the video only when it has no parent, because Android refuses to add a view
            // that already has one. Clearing the layout first leaves the video as its only child.
            if (adView != null && adView.getParent() == null) {
                mAdView.setVisibility(View.GONE);
                mCombinationLayout.setVisibility(View.VISIBLE);
                mCombinationLayout.removeAllViews();
                mCombinationLayout.addView(adView);
            }
        }
    }

    /**
     * Width passed to AdUiHelper.getAdHeight to work out the ratio-mode height; it is read on
     * every bindAdData call.
     */
    public abstract int getAdWidth();

    protected boolean supportGroupPic() {
        return true;
    }

    protected boolean supportVideo() {
        return true;
    }

    protected int getGroupPicMargin() {
        return 0;
    }

    /**
     * Hook for subclasses to adjust the body params by show type before width and height are set;
     * the default returns them unchanged.
     */
    protected ViewGroup.LayoutParams handleAdLayout(ViewGroup.LayoutParams params, int showType) {
        return params;
    }
}
