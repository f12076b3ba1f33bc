/*
 * Home widget ad view in the ad_home_widget layout. Resource types 3 and 4 and a null ad are
 * rendered by the parent, and any other type shows its cover image. Clicks call onClickAd after
 * the parent's handling.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

public abstract class AdHomeWidgetView extends BaseCmAdView {

    public AdHomeWidgetView(Context context) {
        super(context);
    }

    public AdHomeWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdHomeWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_home_widget;
    }


    /**
     * super.onClick runs first, so the parent's click work is done before the subclass reacts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        onClickAd();
    }

    @Override protected void initAdView() {
        // 资源类型 3、4 交给父类处理，其余直接加载封面图
        if(mAd != null) {
            int adType = mAd.getAdResouceType();
            if(adType == 4 || adType == 3) {
                super.initAdView();
            } else {
                ImageLoaderManager.getInstance().displayImage(mImageBg, mAd.getAdCoverImageUrl());
            }
        } else {
            super.initAdView();
        }
    }

    /**
     * Called at the end of every click.
     */
    public abstract void onClickAd();
}
