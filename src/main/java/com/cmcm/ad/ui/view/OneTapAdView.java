/*
 * Shows an ad that first plays a curtain animation and then runs an entrance effect. doAnimation
 * registers this view as the curtain's reach listener and starts the curtain. When the curtain
 * reports onReach, the icon slides toward the left and back, the download layout slides toward the
 * right and back, and both fade in. The reveal image gets a circular reveal, but only when
 * revealView is non-null and not GONE; otherwise nothing happens for it. initView has to find the
 * curtain before doAnimation, or the curtain steps are skipped.
 */
package com.cmcm.ad.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.ui.view.widget.CurtainView;

/**
 * 带有幕布和过渡动画的广告View
 */
public class OneTapAdView extends BaseCmAdView implements CurtainView.ReachListener {

    /**
     * Both durations are in milliseconds.
     */
    private final static int animDuration = 400;
    private final static int curtainDuration = 400;

    private AsyncImageView revealView;
    private View downloadLayout;
    
    private CurtainView curtainView;

    public OneTapAdView(Context context) {
        super(context);
    }


    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_one_tap;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        curtainView = (CurtainView) rootView.findViewById(R.id.acc_onetap_res_ad_curtain);
        downloadLayout = rootView.findViewById(R.id.acc_onetap_result_ad_dl_layout);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }


    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }

    @Override
    public void doAnimation() {
        // The listener is registered before the curtain starts, so the reach callback is in place
        // before the animation begins.
        setCurtainReachListener(this);
        startCurtain();
    }

    @Override
    public void onReach() {
        // 幕布结束之后的动效
        animateEntrance();
    }
    
    public void animateEntrance(){
        circularReveal(revealView);
        slideView(mAppIcon, true);
        slideView(downloadLayout, false);
    }

    private void slideView(View view, boolean isLeft) {
        // Views that are missing or GONE are skipped, so a hidden download layout gets no
        // animation.
        if (view == null || view.getVisibility() == View.GONE) return;
        view.clearAnimation();

        // 左右晃动的距离取一半padding
        int distance = view.getPaddingLeft() / 2;
        int distance2 = view.getPaddingRight() / 2;

        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        ObjectAnimator slideX = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0f, isLeft? -distance : distance2, 0f });
        slideX.setInterpolator(accelerateInterpolator);
        slideX.setDuration(animDuration);
        slideX.setStartDelay(300);
        ObjectAnimator slideSy = null;
        // ImageViews animate imageAlpha, an int from 0 to 255; other views animate the float alpha
        // from 0 to 1. Both animators use the same 300ms delay and run together.
        if (view instanceof ImageView) {
            slideSy = ObjectAnimator.ofInt(view, "imageAlpha", new int[] { 0, 255 });
        } else {
            slideSy = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0f, 1f }); // 渐变
        }
        slideSy.setInterpolator(accelerateInterpolator);
        slideSy.setDuration(animDuration);
        slideSy.setStartDelay(300);
        slideX.start();
        slideSy.start();
    }

    private void circularReveal(View view) {
        if (view == null || view.getVisibility() == View.GONE) return;
        view.clearAnimation();

        // createCircularReveal exists only on API 21 and up. On older devices the reveal view is
        // left as is, with no animation.
        if (Build.VERSION.SDK_INT > 20) {
            // The circle grows from the bottom-center point out to the view's diagonal. For
            // example, a 300x400 view ends at a radius of 500.
            Animator anim = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight(), 0f, (float) Math.hypot(view.getWidth(), view.getHeight()));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(animDuration);
            anim.start();
        }
    }

    public void startCurtain() {
        if (curtainView != null) {
            curtainView.startAnimation(curtainDuration);
        }
    }

    public void setCurtainReachListener(CurtainView.ReachListener listener) {
        if (curtainView != null) {
            curtainView.setReachListener(listener);
        }
    }
}
