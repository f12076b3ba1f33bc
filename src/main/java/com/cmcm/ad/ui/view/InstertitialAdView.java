/*
 * Shows an interstitial ad whose visible content comes from a ViewStub inside the inflated layout.
 * initLayout inflates the outer layout, inflates the stub, turns on adaption for its top image
 * area, and runs initView on the stub's content rather than the outer root. bindAdData attaches
 * click listeners to the download button, the top image and the H5 button. It then shows either
 * the download button or the H5 button, depending on the ad's behavior type. onClick passes a
 * click to the base class only if the clicked view has one of a fixed set of IDs.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.AdaptionRelativeLayout;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.widget.ClassLoaderInflater;

public class InstertitialAdView extends BaseCmAdView {

    private RelativeLayout topImgLayout;

    private View downloadButton;// 下载按钮
    private RelativeLayout openH5Button;  // 打开H5按钮

    private TextView descView;

    public InstertitialAdView(Context context) {
        super(context);
    }

    public InstertitialAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstertitialAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_item_interstitial;
    }

    @Override
    protected void initLayout(Context context) {
        View rootView = null;
        try {
            // The layout is inflated without a parent. A failure is retried once; if the retry
            // also fails, no view is added and initView never runs.
            rootView = ClassLoaderInflater.getInflater(context, getClass().getClassLoader()).inflate(getChildLayout(), null);
        } catch (Throwable e) {
            try {
                rootView = ClassLoaderInflater.getInflater(context, getClass().getClassLoader()).inflate(getChildLayout(), null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (rootView != null) {
            // Assumes plane_show_view is a ViewStub in the inflated layout. inflate() replaces the
            // stub with its layout and returns the new view.
            ViewStub viewStub = (ViewStub) rootView.findViewById(getViewID());
            View inflateView = viewStub.inflate();
            enableAdaption(inflateView);

            // Gives the root explicit match-parent params before addView, since it was inflated
            // without a parent to supply them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);

            addView(rootView);
            initView(inflateView);  // 需要初始化的是inflate的那个
        }
    }

    private void enableAdaption(View newImgLayout) {
        // Adaption is switched on only when the stub's content contains new_top_img_view;
        // otherwise nothing changes.
        AdaptionRelativeLayout newAdaptionLayout = (AdaptionRelativeLayout) newImgLayout.findViewById(R.id.new_top_img_view);
        if (newAdaptionLayout != null) {
            newAdaptionLayout.setIsAdaption(true);
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // 先获取各控件
        downloadButton = rootView.findViewById(R.id.new_btn_download);
        topImgLayout = (RelativeLayout) rootView.findViewById(R.id.new_top_img_view);
        descView = (TextView) rootView.findViewById(R.id.app_desc_se);
        openH5Button = (RelativeLayout) rootView.findViewById(R.id.btn_open_h5);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);

        // Listeners are attached on every bind, including when ad is null, and only for the
        // controls that initView found.
        bindClickListeners();

        if (ad != null) {
            if (downloadButton != null && openH5Button != null) {
                // Behavior type 1 shows only the download button; any other value shows only the
                // H5 button. Visibility changes only when both buttons exist.
                if (ad.getAdBehaviorType() == 1) {
                    // 下载广告
                    openH5Button.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                } else {
                    openH5Button.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                }
            }
        }
    }

    // 描述分两行显示：第一行取前10个字，其余放到第二行，过长时截断
    private void updateDesc() {
        if (descView != null && mAppDetailTv != null && mAd != null) {
            String desc = mAd.getAdDesc();
            int len = desc.length();
            if (len < 10) {
                return;
            }
            String descOne = desc.substring(0, 10);
            String descTwo = desc.substring(10);
            if (descTwo.length() >= 10) {
                descTwo = descTwo.substring(0, 7) + "...";
            }
            if (mAppDetailTv != null && !descOne.isEmpty()) {
                mAppDetailTv.setText(descOne);
            }
            if (descView != null && !descTwo.isEmpty()) {
                descView.setText(descTwo);
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindClickListeners() {

        if (downloadButton != null) {
            addClickListener(downloadButton, this, this);
        }
        if (topImgLayout != null) {
            addClickListener(topImgLayout, this, this);
        }
        if (openH5Button != null) {
            addClickListener(openH5Button, this, this);
        }
    }

    @Override
    public void onClick(View view) {
        // IDs outside this list are ignored, so a new clickable control needs its ID added here to
        // reach the base click handling.
        int id = view.getId();

        // 只响应以下控件的点击
        if (id == R.id.new_btn_open
                || id == R.id.new_top_img_view
                || id == R.id.app_bg
                || id == R.id.app_big_gif_icon
                || id == R.id.new_btn_download
                || id == R.id.app_s_icon
                || id == R.id.btn_download
                || id == R.id.btn_open_h5
                ) {
            super.onClick(view);
        }
    }

    private void notifyOperator(int operatorType) {
        if (mAdOperatorListener != null) {
            mAdOperatorListener.onAdOperator(operatorType, null, mAd);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private int getViewID() {
        return R.id.plane_show_view;
    }
}
