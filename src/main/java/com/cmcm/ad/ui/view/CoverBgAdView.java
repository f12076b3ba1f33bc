/*
 * Shows an ad in the new home-page style with a title line. initView finds the title TextView and
 * the ad block root, and bindAdData copies the ad title into the title view after the base class
 * has bound the ad. Other styling is left entirely to the base class.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

/**
 * 新首页样式的广告展示View
 */
public class CoverBgAdView extends BaseCmAdView {

    // 标题
    private TextView titleView;
    // 广告块根节点
    private RelativeLayout adLayout;

    public CoverBgAdView(Context context) {
        super(context);
    }

    public CoverBgAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverBgAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_item_ad_view_big;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.ad_layout);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);

        // ad and titleView are dereferenced without checks, so bindAdData needs a non-null ad and
        // initView must already have found title_tv.
        String title = ad.getAdTitle();
        // An empty or null title leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }
}
