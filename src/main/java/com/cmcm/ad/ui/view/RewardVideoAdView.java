/*
 * Plays a reward video ad and then switches to an end card with a cover, title, rating, download
 * count and a call-to-action button. initView collects the views, and createVideoLogic hands them
 * all to a SplashPicksLogic that drives playback and the countdown. The order of calls matters:
 * initView, then bindAdData to create and feed the logic, then show to pass the operator listener
 * and start it. Clicks on the volume icon, CTA button, close button and cover image reach onClick.
 * Close calls the listener's onSkip, and CTA or cover clicks report an ad click, fire VAST click
 * tracking and call onDismiss.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.data.vast.VastTracker;
import com.cmcm.ad.data.vast.VideoAdInfo;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.splash.SplashPicksLogic;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.CircleProgressView;
import com.cmcm.ad.ui.view.widget.DynamicImageView;
import com.cmcm.ad.ui.view.widget.FixedTextureVideoView;

public class RewardVideoAdView extends BaseCmAdView {

    private FixedTextureVideoView videoView;// video

    private CircleProgressView skipProgress;// 跳过按钮
    private ImageView volumeIcon;
    private RelativeLayout tipsContainer;
    private ImageView tipsView;
    private RelativeLayout tipsLayout;
    private TextView timeText;

    private LinearLayout rootLayout;
    private ImageView closeButton;// 关闭按钮
    private DynamicImageView coverImage;
    private ImageView replayButton;// 重新播放
    private TextView titleText;// 大标题
    private RatingBar ratingBar;// 下载评分
    private TextView downloadNum;// 下载人数
    private Button ctaButton;// 按钮
    private ImageView iconImage;// 图标

    private FrameLayout iconLayout;// 图标背景
    private FrameLayout downloadInfo;// 下载布局
    private FrameLayout titleLayout;// 标题背景


    /**
     * Only initView reads this, through updateSkipLayout, so a change made after initView does not
     * resize the skip button.
     */
    private boolean skipEnabled = true;// 默认为可跳过

    /**
     * Holds references to the views found in initView, so it must be created after initView. bind,
     * show, click and lifecycle methods all share it.
     */
    private SplashPicksLogic videoLogic;

    /**
     * Receives onSkip when the close button is pressed and onDismiss after a CTA or cover click.
     */
    private SplashPicksLogic.SplashPicksListener adListener;

    public RewardVideoAdView(Context context) {
        super(context);
    }

    public RewardVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoAdView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public void bindAdData(NativeAd iad) {
        // Video logic is created for resource type 4, or when none exists yet, since bindVideo
        // uses videoLogic directly.
        if(videoLogic == null || mAd.getAdResouceType() == 4) {
            createVideoLogic();
        }
        bindVideo(iad);
    }

    /**
     * Prepared and failed results are forwarded to mAdResPrepareListener. The video view is handed
     * over after the ad data.
     */
    private void bindVideo(NativeAd iad) {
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
        videoLogic.setVideoView(videoView);
    }


    @Override
    public void show() {
        super.show();
        // videoLogic is used without a null check, so bindAdData must have run before show.
        videoLogic.setAdOperatorListener(mAdOperatorListener);
        videoLogic.onAdDataReady(mAd);
    }

    @Override
    public void changeAdStyle(AdViewStyle adViewStyle) {
        super.changeAdStyle(adViewStyle);
    }

    /**
     * Takes effect only if it is called before initView, which is where the skip layout is
     * applied.
     */
    public void setSkipEnable(boolean skip) {
        skipEnabled = skip;
    }

    @Override
    public void initView(View rootView) {
        videoView = (FixedTextureVideoView) rootView.findViewById(R.id.splash_ad_video);
        skipProgress = (CircleProgressView) rootView.findViewById(R.id.video_ad_skip);
        tipsContainer = (RelativeLayout) rootView.findViewById(R.id.splash_ad_video_tips_layout);
        volumeIcon = (ImageView) rootView.findViewById(R.id.tv_volume);
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_layout);
        tipsView = (ImageView) rootView.findViewById(R.id.video_ad_tips_view);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.root_view);

        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        coverImage = (DynamicImageView) rootView.findViewById(R.id.iv_cover_image);
        replayButton = (ImageView) rootView.findViewById(R.id.iv_replay);
        ratingBar = (RatingBar) rootView.findViewById(R.id.item_rating);
        ctaButton = (Button) rootView.findViewById(R.id.btn_calltoaction);
        downloadInfo = (FrameLayout) rootView.findViewById(R.id.app_download_info);
        iconLayout = (FrameLayout) rootView.findViewById(R.id.iv_icon_layout);
        titleLayout = (FrameLayout) rootView.findViewById(R.id.tv_title_layout);
        iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        downloadNum  = (TextView) rootView.findViewById(R.id.tv_download_num);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        // Applies the skip button size once, using the value of skipEnabled at this moment.
        updateSkipLayout(skipEnabled);
    }

    /**
     * With skipping disabled the width is skip_width. With skipping enabled the width is
     * skip_height, giving a square of skip_height by skip_height. In both cases the button is
     * right-aligned (-1 is RelativeLayout.TRUE) with the marigin_right margin.
     */
    private void updateSkipLayout(boolean skipEnabled) {
        if (skipProgress != null) {
            int skipMaxWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.skip_width);
            int skiptMinWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.skip_height);
            int skipHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.skip_height);
            int skipRightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.marigin_right);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(!skipEnabled ? skipMaxWidth : skiptMinWidth, skipHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            lp.rightMargin = skipRightMargin;
            skipProgress.setLayoutParams(lp);
        }
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_reward_video;
    }

    /**
     * Does not call super, so only these four views send clicks to onClick.
     */
    @Override
    public void setAdViewListener() {
        if (volumeIcon != null) {
            volumeIcon.setOnClickListener(this);
        }
        if (ctaButton != null) {
            ctaButton.setOnClickListener(this);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if(coverImage != null) {
            coverImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_ad_skip) {// 视频跳过
            dispatchOperator(3);
            reportAdView(6);// 跳过统计
        } else if (id == R.id.tv_volume) {// 音量大小
            // The volume icon is handed to the logic, which toggles or updates the sound state.
            videoLogic.bindView(v);
        } else if (id == R.id.splash_ad_video
                || id == R.id.rl_video_layout
                || v == tipsLayout
                || v == tipsView) {// 视频点击

        } else if(id == R.id.iv_close) {// 关闭
            // Close only notifies the listener. It fires no tracking and no operator event.
            if (adListener != null) {
                adListener.onSkip();
            }
        } else {
            // Any other clicked view counts as an ad click. The order is: report the click, fire
            // VAST click tracking with the info returned by cmdCommon(4), then notify dismissal.
            if (null != mAd) {
                mAd.onAdClick(null);
                reportTracking((VideoAdInfo) mAd.cmdCommon(4), VastTracker.VastEvent.CLICK_TRACKING);

               if (adListener != null) {
                   adListener.onDismiss();
               }
            }
        }

    }

    /**
     * Each call builds a new logic object and replaces any earlier one. Views that initView has
     * not found yet are passed as null. adListener is not set on it here.
     */
    private void createVideoLogic() {
        SplashPicksLogic logic = new SplashPicksLogic();
        logic.setVolumeIcon(volumeIcon);
        logic.setSkipProgress(skipProgress);
        logic.setTipsContainer(tipsContainer);
        logic.setCountdownText(timeText);
        logic.setIconView(closeButton);
        logic.setPosterImage(coverImage);
        logic.setIconImage(replayButton);
        logic.setRatingBar(ratingBar);
        logic.setActionButton(ctaButton);
        logic.setRatingContainer(downloadInfo);
        logic.setImageContainer(iconLayout);
        logic.setBottomContainer(titleLayout);
        logic.setRatingCountText(downloadNum);
        logic.setDescriptionText(titleText);
        logic.setCoverImage(iconImage);
        videoLogic = logic;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle callbacks can arrive before bindAdData creates videoLogic, which is why each
        // one checks for null.
        if (videoLogic != null) {
            videoLogic.onAdClose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoLogic != null) {
            videoLogic.onAdShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoLogic != null) {
            videoLogic.onAdClick();
        }
    }

    /**
     * Fires the given VAST event with the SDK's application context, the ad position and the
     * tracking index. A null info does nothing.
     */
    void reportTracking(VideoAdInfo info, VastTracker.VastEvent event) {
        if (null != info) {
            info.getTrackingEvents().fireEvent(event, AdServiceLocator.getSdk().getAppInfo().getContext(), info.getAdPosition(), info.getTrackingIndex());
        }
    }

    /**
     * The listener reaches only the videoLogic that exists at the time of the call. A logic
     * created later does not get it from here.
     */
    public void setAdVideoListener(SplashPicksLogic.SplashPicksListener listener) {
        this.adListener = listener;
        if (videoLogic != null) {
            videoLogic.setListener(listener);
        }
    }

    /**
     * Shows the end-card root and hides the video, tips, countdown, volume and skip controls. Each
     * view is null-checked because findViewById may not have found it.
     */
    public void showEndCard() {
        if(rootLayout != null) {
            rootLayout.setVisibility(VISIBLE);
        }
        if(tipsView != null) {
            tipsView.setVisibility(GONE);
        }

        if(timeText != null) {
            timeText.setVisibility(GONE);
        }
        if(volumeIcon != null) {
            volumeIcon.setVisibility(GONE);
        }
        if(skipProgress != null) {
            skipProgress.setVisibility(GONE);
        }

        if(tipsContainer != null) {
            tipsContainer.setVisibility(GONE);
        }
        if(videoView != null) {
            videoView.setVisibility(GONE);
        }
    }

    private void notifyPrepareDone() {
        if (mAdResPrepareListener != null) {
            mAdResPrepareListener.onPrepareStart();
        }
    }

    private void notifyPrepareProgress(int errorType) {
        if (mAdResPrepareListener != null) {
            mAdResPrepareListener.onPrepareResult(errorType, null);
        }
    }

    /**
     * Sends the operator type together with the current ad. Nothing happens when no operator
     * listener is set.
     */
    private void dispatchOperator(int type) {
        if (mAdOperatorListener != null) {
            mAdOperatorListener.onAdOperator(type, null, mAd);
        }
    }
}
