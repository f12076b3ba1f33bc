/*
 * Hosts a wave, a circle and a logo view inflated from one layout, and runs their entry
 * choreography. The layout starts invisible, with the logo transparent and pushed down by
 * logoOffset. startEnterAnim reveals the layout, then after a delay fades the logo in, slides it
 * up and starts the wave. It reports to an AnimationCallback once when the start is scheduled and,
 * at most once, when the fade ends. showFinalState and showLogoImmediately jump straight to the
 * resting pose, while the circle and wave methods drive those views separately.
 */
package com.alterel.security.accessibilitysuper.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.ui.widget.CircleView;
import com.alterel.security.accessibilitysuper.ui.widget.LogoView;
import com.alterel.security.accessibilitysuper.ui.widget.WaveView;
import com.alterel.security.accessibilitysuper.util.DensityUtils;

public class PortalAnimationLayout extends RelativeLayout {

    private CircleView circleView;
    private LogoView logoView;
    private WaveView waveView;
    private Context context;


    private int logoOffset = DensityUtils.dipToPx(10f);

    /**
     * 动画回调
     */
    private AnimationCallback callback;

    /**
     * 标识进场动画是否已经结束
     */
    private boolean enterFinished;


    public PortalAnimationLayout(Context context) {
        this(context,null);
    }

    public PortalAnimationLayout(Context context, AttributeSet attrs) {
        // Both shorter constructors chain into the three-argument one, so initViews runs once for
        // every construction path.
        this(context, attrs,-1);
    }

    public PortalAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so the lookups below search its own tree.
        RelativeLayout portalAnimationLayout = (RelativeLayout) inflate(context, R.layout.accessibility_super_portal_animation_layout, this);
        waveView = (WaveView) portalAnimationLayout.findViewById(R.id.one_key_wave);
        circleView = (CircleView) portalAnimationLayout.findViewById(R.id.one_key_circle);
        logoView = (LogoView) portalAnimationLayout.findViewById(R.id.one_key_logo_new);

        LayoutParams logoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Everything stays invisible until startEnterAnim or showFinalState sets VISIBLE.
        hideLayout();
        /*
         * 给logo初始化属性，方面后续动画处理
         */
        logoView.setAlpha(0f);
        // This pose equals value 0 of the enter animator, so the fade-in starts without a jump.
        logoView.setTranslationY(logoOffset);

    }

    private void hideLayout() {
        setVisibility(View.INVISIBLE);
    }

    public  void  fadeOutCircle(int durationMillis){
        // Because the start value is explicit, the circle snaps to alpha 1 before fading, whatever
        // its current alpha.
        ObjectAnimator circleAnimatorFade = ObjectAnimator.ofFloat(circleView, "alpha", 1f, 0f);
        circleAnimatorFade.setDuration(durationMillis);
        circleAnimatorFade.start();
    }

    /**
     * 显示logo
     */
    public void showLogo() {
        // clearAnimations only clears view Animations, so property animators such as the enter
        // ValueAnimator keep running.
        clearAnimations();

        logoView.setVisibility(View.VISIBLE);
        logoView.show(false);
    }

    /**
     * 直接显示最终状态
     */
    public void showFinalState(){
        // Sets the resting pose without animating and without calling notifyEnterFinished.
        setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        
        logoView.setAlpha(1f);
        logoView.setTranslationY(0);
    }
    /**
     * 直接显示logo
     */
    public void showLogoImmediately() {

        logoView.setVisibility(View.VISIBLE);
        // 直接设置logo的最终属性
        logoView.setAlpha(1f);
        logoView.setTranslationY(0);

        // Unlike showLogo, which passes false, this sets the final alpha and offset first.
        logoView.show(true);
    }
    /**
     * 隐藏logo
     */
    public void hideLogo() {
        logoView.setVisibility(View.GONE);
    }

    /**
     * 状态回调
     */
    public void onStateReset() {
    }


    /**
     * 停止动画
     */
    public void stopAnimations() {

        clearAnimations();
    }

    /**
     * 清除动画
     */
    public void clearAnimations() {
        if (circleView.getAnimation()!=null){
            circleView.clearAnimation();
        }

        if (logoView.getAnimation() != null) {
            logoView.clearAnimation();
        }
    }

    public void setOnInnerClickListener(OnClickListener onClickListener){
        logoView.setOnClickListener(onClickListener);
    }

    public int getInnerHeight(){
        // dpToPx rounds to the nearest pixel: 201 dp at density 1.5 is 301.5, plus 0.5 gives 302
        // px.
        return dpToPx(getContext(),201);
    }

    public int getInnerWidth(){
        return dpToPx(getContext(),140);
    }

    public int getLogoWidth(){
        return logoView.getWidth();
    }

    public int getLogoHeight(){
        return  logoView.getHeight();
    }

    public void setClip(boolean flag) {
        setClipChildren(flag);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a ViewGroup, or this cast throws ClassCastException.
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            viewGroup.setClipChildren(flag);
        }
    }

    /**
     * 进场动画
     * @param callback
     */
    public void startEnterAnim(AnimationCallback callback){
        this.callback = callback;
        setVisibility(View.VISIBLE);

        final ValueAnimator enterAnimator = ValueAnimator.ofFloat(0f, 1f);
        enterAnimator.setDuration(666);
        enterAnimator.setInterpolator(new DecelerateInterpolator());
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // A value v from 0 to 1 gives alpha v and offset logoOffset*(1-v). With a 20 px
                // offset, v = 0.5 yields alpha 0.5 and 10 px.
                float value = (float) valueAnimator.getAnimatedValue();
                logoView.setAlpha(value);
                logoView.setTranslationY(logoOffset * (1f - value));
            }
        });
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so the final alpha is
                // forced before completion is reported.
                logoView.setAlpha(1f);
                logoView.setVisibility(View.VISIBLE);

                notifyEnterFinished();
            }
        });


        // The circle's own animation stays off during entry until showCircle switches it back on.
        circleView.setAnimating(false);

        // 延迟执行进场动画
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The animator and the wave start together 666 ms after startEnterAnim, so the
                // entry takes about 1332 ms in all.
                enterAnimator.start();

                waveView.startWave();
            }
        }, 666);

        if(callback != null){
            // The callback receives a fixed 333 right away, before the delayed start has run.
            callback.onEnterScheduled(333);
        }
    }

    /**
     * 显示扫描线
     */
    public void showCircle() {

        circleView.prepare();
        // 进场动画开始时，扫描线必须可用并且逐渐变为可见
        circleView.setAlpha(0f);
        circleView.animate()
                .alpha(1f)
                .start();

        circleView.setAnimating(true);
    }

    /**
     * 表示进场动画已结束，只通知一次回调
     */
    public void notifyEnterFinished() {
        // The flag is never cleared, so a second entry on the same instance does not report
        // onEnterFinished again.
        if(!enterFinished){
            enterFinished = true;
            // 回调通知进场动画已经结束
            if(callback != null){
                callback.onEnterFinished();
            }

        }
    }

    /**
     * 隐藏扫描线
     */
    public void hideCircle() {
        circleView.animate()
                .alpha(0f)
                .start();

        // release is called as soon as the fade-out starts, not when it ends.
        circleView.release();
    }

    /**
     * 扫描波纹动画
     */
    public void startWave() {
        waveView.startWave();
    }

    /**
     * 停止波纹动画
     */
    public void stopWave() {
        waveView.stopWave();
    }


    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 动画回调
     */
    public interface AnimationCallback {

        /**
         * 进场动画结束
         */
        void onEnterFinished();
        
        /**
         * 进场动画已安排时回调
         */
        void onEnterScheduled(long time);

    }
}
