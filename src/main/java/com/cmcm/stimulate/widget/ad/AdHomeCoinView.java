/*
 * Home coin ad view. Resource types 3 and 4 and a null ad go to the parent's rendering, and any
 * other type loads its cover image directly. Each click records a timestamp before the subclass
 * handles it.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.stimulate.util.BrandAdUtils;

public abstract class AdHomeCoinView extends BaseCmAdView {

    public AdHomeCoinView(Context context) {
        super(context);
    }

    public AdHomeCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdHomeCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_home_coin;
    }


    /**
     * The parent's click handling runs first. The current time is then saved under the fixed id
     * string, and only after that is onClickAd called.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        BrandAdUtils.updateClickBrandAdTime(getContext(), "3529175",
                System.currentTimeMillis());
        onClickAd();
    }

    @Override protected void initAdView() {
        // 资源类型 3、4 交给父类处理，其余直接加载封面图
        if(mAd != null) {
            int adType = mAd.getAdResouceType();
            if(adType == 4 ||adType == 3) {
                super.initAdView();
            } else {
                ImageLoaderManager.getInstance().displayImage(mImageBg, mAd.getAdCoverImageUrl());
            }
        } else {
            super.initAdView();
        }
    }

    /**
     * Subclass hook called at the end of every onClick, after the click time has been recorded.
     */
    public abstract void onClickAd();
}
