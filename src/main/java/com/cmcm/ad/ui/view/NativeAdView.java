/*
 * Shows a general app-info ad card. bindAdData sets the action button's label from the ad's
 * behavior type: type 1 gets the download string, and any other type gets the open string, both
 * read from the SDK context's resources. initView also finds the card's content layout, but none
 * of the methods here use it afterwards.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

/**
 * 加载通用的APP信息的卡片形式的View
 */
public class NativeAdView extends BaseCmAdView {

    private RelativeLayout contentLayout;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_native_ad;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.nativead_content);
    }
    
    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);

        // The label comes from the context held by AdServiceLocator's SDK app info, not from this
        // view's own context. ad must be non-null, because its behavior type is read without a
        // check.
        String tx = "";
        if (ad.getAdBehaviorType() == 1) {
            tx = AdServiceLocator.getSdk().getAppInfo().getContext().getResources().getString(R.string.download_download);
        } else {
            tx = AdServiceLocator.getSdk().getAppInfo().getContext().getResources().getString(R.string.download_open);
        }
        // mDownloadBtn is a base-class field and must already be set before bindAdData, since it
        // is used without a null check.
        mDownloadBtn.setText(tx);
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }
}
