/*
 * Full-screen splash video ad. For an ad with resource type 4 it shows the root view and builds a
 * SplashVideoLogic around the video view, skip progress, volume button and tips layout. bindAdData
 * creates this logic and feeds it the ad, forwarding preparation results to mAdResPrepareListener.
 * show then passes the operator listener and starts the logic. Skip clicks send operator type 3,
 * volume clicks go to the logic, and all other clicks fall back to the base class.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.splash.BaseSplashProcessor;
import com.cmcm.ad.ui.logic.splash.SplashVideoLogic;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.CircleProgressView;
import com.cmcm.ad.ui.view.widget.FixedTextureVideoView;

public class SplashAdVideoFSView extends BaseCmAdView {

    private FixedTextureVideoView videoView;//video
    private CircleProgressView skipProgress;//跳过按钮
    private ImageView volumeIcon;
    private RelativeLayout tipsLayout;

    /**
     * Kept from initView so that bindAdData can make it visible for a type-4 ad.
     */
    private View rootView = null;

    /**
     * Stays null until an ad with resource type 4 is bound. While it is null, bindVideo and show
     * skip their video work.
     */
    private BaseSplashProcessor videoLogic = null;

    public SplashAdVideoFSView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SplashAdVideoFSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashAdVideoFSView(Context context) {
        super(context);
    }

    @Override
    public void bindAdData(NativeAd iad) {
        super.bindAdData(iad);
        // Each type-4 bind replaces the logic with a new one. An ad of another type leaves any
        // earlier logic in place, and that logic is still fed the new ad by bindVideo.
        if(mAd.getAdResouceType() == 4) {
            if (rootView != null) rootView.setVisibility(View.VISIBLE);
            createVideoLogic();
        }
        bindVideo(iad);
    }

    @Override
    public void show() {
        super.show();
        // Without videoLogic from bindAdData nothing more is shown. The operator listener is
        // passed at show time.
        if (videoLogic == null) {
            return;
        }
        videoLogic.setAdOperatorListener(mAdOperatorListener);
        videoLogic.onAdDataReady(mAd);
    }

    @Override
    public void changeAdStyle(AdViewStyle adViewStyle) {
        super.changeAdStyle(adViewStyle);
    }

    @Override
    public void initView(View rootView) {
        this.rootView = rootView;
        videoView = (FixedTextureVideoView) rootView.findViewById(R.id.splash_ad_video);
        skipProgress = (CircleProgressView) rootView.findViewById(R.id.video_ad_skip);
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.splash_ad_video_tips_layout);
        volumeIcon = (ImageView) rootView.findViewById(R.id.tv_volume);
    }
    
    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_splash_video_fs;
    }

    /**
     * Does not call super, so only the skip and volume views send clicks here.
     */
    @Override
    public void setAdViewListener() {
        if (skipProgress != null) {
            skipProgress.setOnClickListener(this);
        }
        if (volumeIcon != null) {
            volumeIcon.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any of the four skip ids sends operator type 3, so a skip from any of these views is
        // reported the same way.
        if(id == R.id.webview_ad_skip
                || id == R.id.splash_ad_image_skip
                || id == R.id.splash_ad_gif_skip
                || id == R.id.video_ad_skip) {//视频跳过
            dispatchOperator(3);
        } else if(id == R.id.tv_volume) {//音量大小
            // Needs videoLogic, which exists only after an ad with resource type 4 has been bound.
            videoLogic.bindView(v);
        } else {
            super.onClick(v);
        }
    }

    private void bindVideo(NativeAd iad) {
        // Skipped when there is no logic or no ad. The video view was already given to the logic
        // in createVideoLogic.
        if(videoLogic != null && iad != null) {
            videoLogic.setAdData(iad, new AdResPrepareListener() {
                @Override
                public void onPrepared() {
                    notifyPrepareDone();
                }

                @Override
                public void onPrepareFailed(int errorCode) {
                    notifyPrepareProgress(errorCode);
                }
            });
        }
    }

    private void notifyPrepareDone() {
        if(mAdResPrepareListener != null) {
            mAdResPrepareListener.onPrepareStart();
        }
    }

    private void notifyPrepareProgress(int errorType) {
        if(mAdResPrepareListener != null) {
            mAdResPrepareListener.onPrepareResult(errorType, null);
        }
    }

    /**
     * Links the views found in initView to a new SplashVideoLogic, so initView must run first.
     */
    private void createVideoLogic() {
        SplashVideoLogic logic = new SplashVideoLogic();
        logic.setMuteButton(volumeIcon);
        logic.setProgressView(skipProgress);
        logic.setVideoView(videoView);
        logic.setContentLayout(tipsLayout);
        videoLogic = logic;
    }

    /**
     * Sends the operator type with the current ad. Nothing happens when no operator listener is
     * set.
     */
    private void dispatchOperator(int type) {
        if(mAdOperatorListener != null) {
            mAdOperatorListener.onAdOperator(type, null, mAd);
        }
    }
}
