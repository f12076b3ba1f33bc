/*
 * Fills a top-banner ad layout with the ad's title, description, icon and source tag, hiding the
 * text views that have nothing to show. bindAdData does this work once per new ad object and
 * records that object in mLastIad. show runs the base behaviour and then tells splashHandler, if
 * it is set, that the ad data is ready.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.splash.BaseSplashProcessor;
import com.cmcm.ad.ui.util.AdIconUtils;
import com.cmcm.ad.ui.util.ViewUtils;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

public class PopDlgTopBannerView extends BaseCmAdView {

    /**
     * Starts as null, and show skips it while it is null.
     */
    private BaseSplashProcessor splashHandler = null;

    public PopDlgTopBannerView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopDlgTopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopDlgTopBannerView(Context context) {
        super(context);
    }

    /**
     * 解析并绑定数据，进行ui线程的操作
     */
    @Override
    public void bindAdData(NativeAd iad) {
        // Binding runs only for a null ad or for a different ad instance, so binding the same
        // object twice does nothing. Texts and the icon are read from mAd, while the source-tag
        // icon is taken from iad.
        if (iad == null || mLastIad != iad) {
            String originStr = mAd.getAdTitle();
            if (TextUtils.isEmpty(originStr)) {
                ViewUtils.setVisibility(mAppNameTv, GONE);
            } else {
                if (mAppNameTv != null) {
                    mAppNameTv.setText(originStr);
                    ViewUtils.setVisibility(mAppNameTv, VISIBLE);
                }
            }
            originStr = mAd.getAdDesc();
            if (TextUtils.isEmpty(originStr)) {
                ViewUtils.setVisibility(mAppDetailTv, GONE);
            } else {
                if (mAppDetailTv != null) {
                    mAppDetailTv.setText(originStr);
                    ViewUtils.setVisibility(mAppDetailTv, VISIBLE);
                }
            }
            String iconUrl = mAd.getAdIconUrl();
            if (mAppIcon != null) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    mAppIcon.loadImage(iconUrl);
                } else {
                    // With no icon URL, a default drawable fills the icon slot so an old ad's icon
                    // is not left showing.
                    mAppIcon.setImageResource(R.drawable.market_subject_grid_default);
                }

            }
            if(mAdTagImage!=null){
                mAdTagImage.setImageResource(AdIconUtils.getAdSourceIcon(iad));
            }
            // The download button and the generic view setup run after the fields are filled.
            // mLastIad is updated last.
            initDownloadBtn();
            initAdView();
            mLastIad = iad;
        }
    }


    @Override
    public void show() {
        super.show();
        if(splashHandler != null) {
            splashHandler.onAdDataReady(mAd);
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle adViewStyle) {
        super.changeAdStyle(adViewStyle);
    }

    /**
     * 视图初始化，进行ui线程操作
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_popdlg_top_banner;
    }

    @Override
    public void setAdViewListener() {
        super.setAdViewListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
