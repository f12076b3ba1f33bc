/*
 * Interstitial ad view that finds its download button, image container, description text and open
 * button in the child layout, then makes the image container the ad layout. On each bind it
 * registers clicks on those views and shows either the download or the open button according to
 * the ad's behavior type. onClick passes on only clicks from a fixed set of ids.
 */
package com.cmcm.stimulate.ad.ui.view.interstitial;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.ad.ui.view.BaseAdView;

/**
 * Description : 插屏通用广告
 */

public class BaseIntersitialAdView extends BaseAdView{

    private static final float COMM_MARGIN = 34f;

    private View mDownBtn;
    private RelativeLayout mImgBg;
    private TextView mSTextView;
    private RelativeLayout mOpenBtn;

    public BaseIntersitialAdView(Context context, int index) {
        super(context, index);

        // Screen width less 34dp, e.g. 1080 − 102 = 978px at density 3.
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), COMM_MARGIN);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_interstitial_comm;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }


    @Override
    protected boolean supportGroupPic() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mDownBtn = view.findViewById(com.cmcm.ad.R.id.new_btn_download);
        mImgBg = (RelativeLayout) view.findViewById(com.cmcm.ad.R.id.new_top_img_view);
        mSTextView = (TextView) view.findViewById(com.cmcm.ad.R.id.app_desc_se);
        mOpenBtn = (RelativeLayout) view.findViewById(com.cmcm.ad.R.id.btn_open_h5);

        // Replaces the base class's mAdLayout with the image container.
        mAdLayout = mImgBg;
    }

    @Override
    public void bindAdData(NativeAd data) {
        super.bindAdData(data);

        // Runs on every bind, after super.bindAdData, skipping each view that was not found.
        addListener();

        // Both buttons must be present; otherwise visibility is left as the layout set it.
        if (data != null&&null!=mDownBtn&&null!=mOpenBtn) {
            if(data.getAdBehaviorType() == 1) {
                mOpenBtn.setVisibility(View.GONE);
                mDownBtn.setVisibility(View.VISIBLE);
            }else {
                mOpenBtn.setVisibility(View.VISIBLE);
                mDownBtn.setVisibility(View.GONE);
            }
        }
    }

    private void addListener() {
        if(null!=mDownBtn){
            addClickListener(mDownBtn,this,this);
        }

        if(null!=mImgBg){
            addClickListener(mImgBg,this,this);
        }
        if(null!=mOpenBtn){
            addClickListener(mOpenBtn,this,this);
        }
    }

    @Override
    public void onClick(View view) {
        int Id = view.getId();
        // Clicks from any other id are dropped here and never reach BaseAdView.onClick.
        if (Id == com.cmcm.ad.R.id.new_btn_open || Id == com.cmcm.ad.R.id.new_top_img_view
                || Id == com.cmcm.ad.R.id.app_bg || Id == com.cmcm.ad.R.id.app_big_gif_icon
                || Id == com.cmcm.ad.R.id.new_btn_download || Id == com.cmcm.ad.R.id.app_s_icon
                || Id == com.cmcm.ad.R.id.btn_download || Id == com.cmcm.ad.R.id.btn_open_h5) {
            super.onClick(view);
        }
    }
}
