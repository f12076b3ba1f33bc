/*
 * Interstitial ad view that keeps shaking its look button. initView starts a one-second rotation
 * wobble that reschedules itself every two seconds. Width is the screen less 16.67dp on each side.
 */
package com.cmcm.stimulate.ad.ui.view.interstitial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.ad.ui.view.BaseAdView;

/**
 * Description : 插屏郎星方式广告
 */

public class InterstitialLightStarAdView extends BaseAdView {

    private static final float COMM_MARGIN = 16.67f;

    public InterstitialLightStarAdView(Context context, int index) {
        super(context, index);

        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(context, COMM_MARGIN)*2;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Looked up on this view, not on the passed child view.
        startShakeAnim(findViewById(R.id.ad_interstitial_tv_look));
    }

    private static final int ANIM_INTERVAL = 2000;
    
    private void startShakeAnim(final View target){
        // Twelve keyframes alternate between 10 and −10 degrees and end at 0, so the view comes to
        // rest upright.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(
                10,-10,
                10,-10,
                10,-10,
                10,-10,
                10,-10,
                10,0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float progress = (float) animator.getAnimatedValue();
                target.setRotation(progress);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        // Posted on each start with a 2000ms delay while the animation lasts 1000ms, giving one
        // second of shaking and then one second still, repeating.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startShakeAnim(target);
            }
        },ANIM_INTERVAL);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_interstitial_light_star;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }
}
