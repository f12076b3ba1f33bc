/*
 * Drives a one-key repair screen. A single panel attaches to an activity's root view and animates
 * the background colour, a portal layout with a logo, wave and circle, the top margin of an item
 * list, and title and tips texts as the repair flow changes state. The entry point is updateState
 * from RepairObserver: READY, REPAIRING, REPAIROVER, MANUALLY and ALLSUCCESS each choose texts and
 * a colour change. REPAIRING runs a restore animation and then progress animators from 0 to 70 to
 * 90, and REPAIROVER finishes to 100 or cancels, depending on the state stored by
 * setStateCallback. attach must come first because every later step uses the views it looks up.
 */
package com.alterel.security.accessibilitysuper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.fix.RepairObserver;
import com.alterel.security.accessibilitysuper.ui.view.PortalAnimationLayout;
import com.alterel.security.accessibilitysuper.ui.view.SimpleAnimatorListener;
import com.alterel.security.accessibilitysuper.util.DensityUtils;
import com.alterel.security.accessibilitysuper.util.StringUtils;

public class OneKeyRepairPanel implements RepairObserver {
    /**
     * Shared panel; release sets it back to null, so the next getInstance call builds a fresh
     * panel with default field values.
     */
    private static  OneKeyRepairPanel instance = null;
    /**
     * Opaque ARGB background targets: red for ready and manual, orange and this gray value as
     * progress stages, and dark blue on full success.
     */
    public static  final  int COLOR_RED = 0xFFEF4B4B;
    public static final  int COLOR_ORANGE = 0xFFB5741D;
    public static final  int COLOR_BLUE_DARK = 0xFF276EC1;  //修复完成
    public static final  int COLOR_BLUE_LIGHT = 0xFF3488EB; //未修复
    public static final  int COLOR_GRAY = 0xFF888D30;

    private OneKeyPermissionActivity.PermissionStateListener listener;
    /**
     * Read once when the panel is built; startTitleAnimation reads it again if it is null.
     */
    private Context context = AppContextHolder.getInstance().getAppContext();
    private View rootView;
    private Activity activity;
    /**
     * Current background colour. animateBackground starts from it and its update listener keeps it
     * in step, so a new fade continues from wherever the last one stopped.
     */
    private int backgroundColor = COLOR_BLUE_LIGHT;
    private View backgroundView;
    /**
     * When true, REPAIRING gives the restore animation 500 ms, showFixProgress also rewrites the
     * description, and startRepairing does not force the orange fade to start from red.
     */
    private boolean autoAdvance;
    /**
     * A value of 1 makes showManualState show the manual texts; any other value shows the success
     * texts.
     */
    private int mode;
    /**
     * Stored by setStateCallback and read on REPAIROVER to pick the finishing path.
     */
    private RepairState state;
    private int fixCount;
    private boolean permissionGranted;
    /**
     * Three colours stepping from light blue toward red, filled by setupViews and indexed by
     * showFixProgress.
     */
    private int[] colorSteps;
    /**
     * Both stay 0 until the runnable posted in setupViews runs.
     */
    private int viewWidth;
    private int viewHeight;

    private PortalAnimationLayout portalLayout;
    private View waveView;

    private TextView titleView;
    private TextView tipsView;
    private TextView subtitleView;
    private TextView descriptionView;

    /**
     * Width of the widest intro text, measured most recently; animateTextChange slides the portal
     * by half the change in this width.
     */
    private int maxTextWidth;
    /**
     * True while the position animator of animateTextChange runs; new text changes are dropped
     * during that time.
     */
    private boolean isAnimating;

    private ValueAnimator repairAnimator;
    /**
     * Percentage shown in the repairing title. startRepairing resets it to 0, and animateProgress
     * only ever raises it.
     */
    private int repairProgress;
    /**
     * Wrap width for text measurement. It is set after layout, or lazily to the screen width by
     * measureTextWidth.
     */
    private int textWidthLimit;
    private ObjectAnimator colorAnimator;

    private View itemsLayout;
    private View warningView;


    /**
     * Notified when a background colour animation starts and when it ends.
     */
    public interface AnimationCallback{
        void onStart();
        void onEnd();

    }


    public interface AnimationEndCallback{
        void onEnd();
    }

    /**
     * Double-checked locking, so only the first caller pays for the lock and for construction.
     */
    public static OneKeyRepairPanel getInstance() {
        if (instance == null) {
            synchronized (OneKeyRepairPanel.class) {
                if (instance == null) {
                    instance = new OneKeyRepairPanel();
                }
            }
        }
        return instance;
    }

    private OneKeyRepairPanel() {

    }

    /**
     * Must run before any other method, because every animation uses the views found here.
     * setupViews depends on warningView and portalLayout, so it runs after the lookups.
     */
    public void attach(Activity activity, @NonNull View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        itemsLayout = rootView.findViewById(R.id.items_layout);
        warningView = rootView.findViewById(R.id.fix_warning);
        portalLayout = (PortalAnimationLayout) rootView.findViewById(R.id.one_key_portal_layout);
        titleView = (TextView) rootView.findViewById(R.id.repairing_title);
        subtitleView = (TextView) rootView.findViewById(R.id.repairing_subtitle);

        setupViews();

    }


    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    /**
     * Uses the root height, or the screen height before layout, and never less than viewHeight.
     * Example: root height 0, screen 1920, viewHeight 1800 gives 1920.
     */
    private int getContentHeight() {
        int height = rootView.getHeight();
        if (height <= 0) {
            height = rootView.getResources().getDisplayMetrics().heightPixels;
        }
        return Math.max(height, viewHeight);
    }


    public void hideWarning(){
        warningView.setVisibility(View.GONE);
    }

    public void setListeners(OneKeyPermissionActivity.PermissionStateListener listener) {
          this.listener = listener;
    }

    /**
     * Sets the intro texts, finds the wave inside the portal, and schedules size measurement.
     */
    private void setupViews() {
        // init view
        tipsView = (TextView) warningView.findViewById(R.id.introduce_tips);
        descriptionView = (TextView) warningView.findViewById(R.id.introduce_tips_description);

        tipsView.setText(OneKeyPermissionHelper.getInstance(context).getIntroTitle());
        descriptionView.setText("");
        waveView = portalLayout.findViewById(R.id.one_key_wave);

        // Posted so that it runs after a layout pass, when getWidth and getHeight are more likely
        // to be set; display metrics are the fallback.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int width = rootView.getWidth();
                int height = rootView.getHeight();
                if (width <= 0) {
                    width = rootView.getResources().getDisplayMetrics().widthPixels;
                }
                if (height <= 0) {
                    height = rootView.getResources().getDisplayMetrics().heightPixels;
                }
                viewWidth = width;
                viewHeight = height;
                // Text may use the width that the logo and a 10 dp gap leave over. Example: width
                // 1080 and logo 200, with 10 dp at 30 px, gives 850.
                textWidthLimit = viewWidth - portalLayout.getLogoWidth() - DensityUtils.dipToPx(10.0F);
                tipsView.setMaxWidth(textWidthLimit);
                descriptionView.setMaxWidth(textWidthLimit);
            }
        });
        // With count 3 the result holds the colours one third, two thirds and all the way toward
        // red; light blue itself is not included.
        colorSteps = interpolateColors(COLOR_BLUE_LIGHT, COLOR_RED, 3);
    }




    public void setFixCount(int count){
        this.fixCount = count;

    }

    public void setPermissionGranted(boolean granted){
        this.permissionGranted = granted;
    }

    /**
     * Remembers the state that REPAIROVER later finishes with.
     */
    public void setStateCallback(RepairState repairState) {
        this.state = repairState;
    }

    @Override
    public void updateState(RepairState state) {
        switch (state) {
            case READY:
                // Fades to red in 666 ms, stops the wave, and cross-fades in the ready texts.
                animateBackground(COLOR_RED, 666, null);
                resetPortal();
                showReadyState(fixCount);
                break;
            case REPAIRING:
                // Shows whatever progress value is current before startRepairing resets it to 0.
                String desc = context.getString(R.string.scan_result_repairing_title, repairProgress);

                titleView.setText(OneKeyPermissionHelper.getInstance(context).getRepairingPrefix()  + desc);
                subtitleView.setText(OneKeyPermissionHelper.getInstance(context).getRepairingSubtitle());
                // The second argument becomes the duration of the restore animation: 500 ms with
                // auto advance, or 0, which makes the portal jump back at once.
                startRepairing(false, autoAdvance ? 500 : 0);
                break;

            case REPAIROVER:
                // The runnable reports permissionGranted to the listener set by setListeners.
                // finishRepair runs it only for a stored MANUALLY or ALLSUCCESS state; any other
                // stored state reports nothing.
                finishRepair(new Runnable() {
                    @Override
                    public void run() {
                        OneKeyRepairPanel.this.listener.onPermissionChanged(permissionGranted);
                    }
                }, this.state);
                break;
            // Shows the texts chosen by mode, stops the wave, shows the logo at once, and fades to
            // red over one second.
            case MANUALLY:
                showManualState();
                resetPortal();
                if (portalLayout != null) {
                    portalLayout.showLogoImmediately();
                }
                 animateBackground(COLOR_RED, 1000, null);
                break;

            case ALLSUCCESS:

                // fixCount is zeroed first, so showAllSuccess takes its all-success branch here.
                setFixCount(0);
                showAllSuccess(fixCount);
                animateBackground(COLOR_BLUE_DARK, 1000, null);

                break;
        }
    }


    /**
     * Chains the portal's enter animation into the exit animation, and starts the title blink
     * after the timeout the portal reports.
     */
    public void playEnterAnimation(final PortalAnimationLayout.AnimationCallback callback, final OneKeyPermissionActivity.DoneCallback doneCallback){
        portalLayout.startEnterAnim(new PortalAnimationLayout.AnimationCallback() {
            @Override
            public void onEnterFinished() {
                callback.onEnterFinished();
                playExitAnimation(doneCallback,567);
            }

            @Override
            public void onEnterScheduled(long timeout) {
                callback.onEnterScheduled(timeout);
                // The title animation waits for the same timeout the portal schedules for its own
                // enter step.
                portalLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTitleAnimation();
                    }
                }, timeout);
            }
        });
    }

    /**
     * Plays the intro animators together with a decelerating curve. Portal clicks are disabled at
     * the start and doneCallback fires at the end. The circle fade runs alongside for 600 ms,
     * whatever duration is passed.
     */
    public void playExitAnimation(final OneKeyPermissionActivity.DoneCallback doneCallback, int duration){

        ValueAnimator[] animators = createIntroAnimators();
        AnimatorSet as = new AnimatorSet();
        as.setDuration(duration);
        as.setInterpolator(new DecelerateInterpolator());
        as.playTogether(animators);
        as.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                portalLayout.setOnInnerClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
        });
        as.start();

        portalLayout.fadeOutCircle(600);
    }

    public void showLogoImmediately(){
        portalLayout.showLogoImmediately();
    }


    /**
     * Builds the move to the compact layout. The portal rises by centerY, the item list's top
     * margin shrinks from the content height to the portal's inner height, the portal shifts left,
     * and the wave scales to 8/13. Example: viewHeight 1800 and inner height 400 give centerY 700,
     * so translationY ends at -700. maxTextWidth is updated as a side effect.
     */
    private ValueAnimator[] createIntroAnimators() {
        int titleWidth = measureTextWidth(tipsView.getText(), tipsView.getPaint());
        int descWidth = measureTextWidth(descriptionView.getText(), descriptionView.getPaint());

        titleWidth = titleWidth > descWidth ? titleWidth: descWidth;
        maxTextWidth = titleWidth;
        TranslationBounds textTb = new TranslationBounds();
        textTb.startX = 0;
        // The portal moves left by half the widest text plus 5 dp. Example: text 600 px wide gives
        // -(300 + 5 dp).
        textTb.endX = -(titleWidth / 2 + DensityUtils.dipToPx(5.0F));
        textTb.startY = 0;
        textTb.endY = portalLayout.getLogoWidth() / 2 + DensityUtils.dipToPx(5.0F);
        int centerY = viewHeight / 2 - portalLayout.getInnerHeight() / 2;
        int offsetY = (int) portalLayout.getTranslationY();
        ValueAnimator translation = createTranslateYAnimator(offsetY, -centerY);
        ValueAnimator topAnimator = createTopAnimator(getContentHeight(), portalLayout.getInnerHeight());
        ValueAnimator tansXAnimator = createTranslateXAnimator(textTb, true);
        final PropertyValuesHolder waveScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 8f / 13);
        final PropertyValuesHolder waveScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 8f / 13);
        ValueAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(waveView, waveScaleX, waveScaleY);
        ValueAnimator[] animators = new ValueAnimator[] { translation, topAnimator, tansXAnimator, scaleAnimator };
        return animators;
    }


    /**
     * Does nothing when the target equals the current colour, and then the callback is not called
     * either. Otherwise it cancels any running fade and animates the root view's backgroundColor
     * property, mirroring each frame into backgroundView.
     */
    public  void animateBackground(int color, long duration, final AnimationCallback callback) {
        if (backgroundColor != color) {
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }
            // Starts from backgroundColor, which a cancelled fade may have left part of the way
            // through.
            colorAnimator = ObjectAnimator.ofInt(rootView, "backgroundColor", backgroundColor, color);
            colorAnimator.setDuration(duration);
            // ArgbEvaluator blends each channel separately; plain integer blending of packed
            // colours would give wrong hues.
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.setInterpolator(new LinearInterpolator());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    backgroundColor = animatedValue;
                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(animatedValue);
                    }
                }
            });
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.onEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            colorAnimator.start();
        }
    }



    /**
     * Returns count colours that step from origin toward dest. Origin is not included, the last
     * entry equals dest, and alpha is forced to 255. A count of 0 is treated as 1, which yields
     * only dest.
     */
    public int[] interpolateColors(int originColor, int destColor, int count) {
        if (count == 0) {
            count = 1;
        }
        int[] result = new int[count];
        int a1 = 255;
        int r1 = Color.red(originColor);
        int g1 = Color.green(originColor);
        int b1 = Color.blue(originColor);
        int r2 = Color.red(destColor);
        int g2 = Color.green(destColor);
        int b2 = Color.blue(destColor);

        float ir = (r2 - r1) * 1f / count;
        float ig = (g2 - g1) * 1f / count;
        float ib = (b2 - b1) * 1f / count;
        for (int i = 1; i <= count; i++) {
            // Each channel is cast to an int, which truncates. Example: red 52 to 239 with count 3
            // steps by 62.33, giving 114, 176 and 239.
            result[i - 1] = Color.argb(a1, (int) (r1 + ir * 1f * i), (int) (g1 + ig * 1f * i), (int) (b1 + ib * 1f * i));
        }
        return result;
    }


    /**
     * Shows the logo at once and cross-fades to the ready title and description.
     */
    public void showReadyState(int count) {
        if (portalLayout != null) portalLayout.showLogoImmediately();
        animateTextChange(OneKeyPermissionHelper.getInstance(context).getReadyTitle(),OneKeyPermissionHelper.getInstance(context).getReadyDescription());
    }

    /**
     * Keeps the ready title and swaps in the retry description, with no animation.
     */
    public void showRetryText() {
        setTitleAndDescription(OneKeyPermissionHelper.getInstance(context).getReadyTitle(), context.getString(R.string.one_key_retry_btn_text_description));
    }

    public void showManualState() {
        if (mode == 1) {
            setTitleAndDescription(OneKeyPermissionHelper.getInstance(context).getManualTitle(),OneKeyPermissionHelper.getInstance(context).getManualDescription());
        } else {
            setTitleAndDescription(OneKeyPermissionHelper.getInstance(context).getSuccessTitle(),OneKeyPermissionHelper.getInstance(context).getSuccessDescription());

        }
    }

    /**
     * Stops the wave; null-safe so it can run before attach.
     */
    public void resetPortal(){
        if (portalLayout != null) portalLayout.stopWave();
    }

    /**
     * Shows the success texts when count is above 1 and the all-success texts otherwise.
     */
    public void showAllSuccess(int count){
        if (portalLayout != null) portalLayout.showLogo();
        if(count > 1){
            setTitleAndDescription(OneKeyPermissionHelper.getInstance(context).getSuccessTitle(),OneKeyPermissionHelper.getInstance(context).getSuccessDescription());
        } else{
            setTitleAndDescription(OneKeyPermissionHelper.getInstance(context).getAllSuccessTitle(),OneKeyPermissionHelper.getInstance(context).getAllSuccessDescription());
        }
    }

    /**
     * Plays the restore animators together with an accelerating curve and calls
     * animationEndCallback when they end.
     */
    public void playRestoreAnimation(final AnimationEndCallback animationEndCallback, int duration){
        ValueAnimator[] animators = createRestoreAnimators();

        AnimatorSet as = new AnimatorSet();
        as.setDuration(duration);
        as.setInterpolator(new AccelerateInterpolator());
        as.playTogether(animators);

        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndCallback != null) {
                    animationEndCallback.onEnd();
                }
            }
        });
        as.start();
    }


    /**
     * Reverses the intro layout. Portal translationY goes from -centerY to minus half its inner
     * height (for example -200 for inner height 400), the list margin grows back to the content
     * height, X returns to 0, and the wave returns to full size. The texts are hidden while this
     * runs.
     */
    public ValueAnimator[] createRestoreAnimators() {
        TranslationBounds mTranslationBounds = new TranslationBounds();
        mTranslationBounds.startX = (int) portalLayout.getTranslationX();
        mTranslationBounds.endX = 0;

        ValueAnimator translateAnimatorY = createTranslateYAnimator(-(viewHeight / 2 - portalLayout.getInnerHeight() / 2), -portalLayout.getInnerHeight() / 2);
        ValueAnimator topAnimator = createTopAnimator(portalLayout.getInnerHeight(), getContentHeight());

        ValueAnimator tansXAnimator = createTranslateXAnimator(mTranslationBounds, false);
        final PropertyValuesHolder waveScaleX = PropertyValuesHolder.ofFloat("scaleX", 8f / 13, 1f);
        final PropertyValuesHolder waveScaleY = PropertyValuesHolder.ofFloat("scaleY", 8f / 13, 1f);
        ValueAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(waveView, waveScaleX, waveScaleY);
        ValueAnimator[] animators = new ValueAnimator[] { translateAnimatorY, topAnimator, tansXAnimator, scaleAnimator };
        return animators;
    }

    /**
     * The end listener writes the exact end value, because the last frame or a cancel may leave
     * the portal short of it.
     */
    private ValueAnimator createTranslateYAnimator(int start, final int end) {
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(start, end);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value1 = (float) animation.getAnimatedValue();
                portalLayout.setTranslationY(value1);
            }
        });
        translateAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                portalLayout.setTranslationY(end);
            }
        });
        return translateAnimator;
    }

    /**
     * The ObjectAnimator moves the view's top directly, and the update listener also writes it
     * into topMargin so the position survives later layout passes. The list must use
     * RelativeLayout parameters.
     */
    private ValueAnimator createTopAnimator(int start, final int end) {
        ObjectAnimator rvTopAnimator = ObjectAnimator.ofInt(itemsLayout, "top", start, end);
        rvTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The property name "top" given to ofInt is also the key of its value holder, so
                // this lookup returns the animated value.
                Integer top = (Integer) animation.getAnimatedValue("top");
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemsLayout.getLayoutParams();
                lp.topMargin = top;
                itemsLayout.requestLayout();
            }
        });
        rvTopAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemsLayout.getLayoutParams();
                lp.topMargin = end;
                itemsLayout.requestLayout();
            }
        });
        return rvTopAnimator;
    }

    /**
     * A single 0-to-1 fraction drives the portal's translationX from startX to endX and both text
     * views' translationX from startY to endY. With fadeOut the texts are shown at the end;
     * without it they are hidden at the start.
     */
    private  ValueAnimator createTranslateXAnimator(final TranslationBounds bounds, final boolean fadeOut) {

        final int totalTransX = bounds.endX - bounds.startX;
        final int totalTransY = bounds.endY - bounds.startY;
        ValueAnimator textTranslateAnimator = ValueAnimator.ofFloat(0f, 1f);
        textTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                portalLayout.setTranslationX(bounds.startX + totalTransX * percent);
                tipsView.setTranslationX(bounds.startY + totalTransY * percent);
                descriptionView.setTranslationX(bounds.startY + totalTransY * percent);
            }
        });
        textTranslateAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (!fadeOut) {
                    tipsView.setVisibility(View.INVISIBLE);
                    descriptionView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                portalLayout.setTranslationX(bounds.startX + totalTransX);
                tipsView.setTranslationX(bounds.startY + totalTransY);
                descriptionView.setTranslationX(bounds.startY + totalTransY);
                if (fadeOut) {
                    tipsView.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel still applies the final translations and visibility.
                onAnimationEnd(animation);
            }
        });
        return textTranslateAnimator;

    }


    /**
     * Makes the title visible with the intro text, hides the subtitle while setting it, and
     * restarts the blink animation.
     */
    public void startTitleAnimation(){
        if (context == null) {
            context = AppContextHolder.getInstance().getAppContext();
        }
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.INVISIBLE);
        titleView.setText(OneKeyPermissionHelper.getInstance(context).getIntroTitle());
        subtitleView.setText(OneKeyPermissionHelper.getInstance(context).getReadyTitle() + "4");


        Animation blink = AnimationUtils.loadAnimation(context, R.anim.accessibility_super_permission_scan_text);
        // Clearing first makes the blink restart from its beginning even if it is already running.
        titleView.clearAnimation();
        titleView.startAnimation(blink);
    }

    /**
     * Counts from 1 to 3 pick colorSteps[count - 1], and 0 or less uses the first step. Example: 2
     * fades to colorSteps[1]. Counts above the step count are ignored entirely, fixCount included.
     */
    public void showFixProgress(int count) {
        if(count <= colorSteps.length){
            animateBackground(colorSteps[count - 1 < 0 ? 0 : count - 1], 1000, null);
            if (autoAdvance) {
                setTitleAndDescription(null, context.getString(R.string.fix_introduce_warning_new, count));
            }
            setFixCount(count);
        }
    }

    /**
     * Stops the wave and drops the activity and the shared instance; calls after the first one do
     * nothing.
     */
    public void release() {
        if (instance != null) {
            resetPortal();
            activity = null;
            instance = null;
        }
    }


    /**
     * Resets progress and shows the circle, then runs the restore animation. When it ends, the
     * panel fades to orange while progress climbs to 70 over 7 s, and then to gray while it climbs
     * to 90 over 10 s.
     */
    private void startRepairing(final boolean withAnim, int delay) {
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        repairProgress = 0;
        portalLayout.showCircle();
        playRestoreAnimation(new AnimationEndCallback() {
            @Override
            public void onEnd() {
                portalLayout.notifyEnterFinished();
                if (!autoAdvance) {
                    // Without auto advance the orange fade is made to start from red, whatever
                    // colour has been reached; with it, the fade continues from the current step
                    // colour.
                    backgroundColor = COLOR_RED;
                }

                animateBackground(COLOR_ORANGE, 7000, null);
                animateProgress(70, 7000, new AnimatorListenerAdapter() {
                    // Android calls onAnimationEnd after a cancel as well, so this flag stops the
                    // second stage when another animateProgress call or finishManually cancels
                    // this one.
                    private boolean running = true;
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (this.running) {
                            animateBackground(COLOR_GRAY, 10000, null);
                            animateProgress(90, 10000, null, null, withAnim);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        this.running = false;
                    }
                }, null, withAnim);
            }
        }, delay);
    }

    /**
     * MANUALLY and ALLSUCCESS each show their texts and play their finish; other states do nothing
     * and never run the runnable.
     */
    private void finishRepair(Runnable runnable, RepairState state) {
        switch (state){
            case MANUALLY:
                showManualState();
                finishManually(runnable);
                break;
            case ALLSUCCESS:
                showAllSuccess(fixCount);
                animateSuccessFinish(runnable);
                break;
            default:
                break;

        }

    }

    /**
     * Builds the intro animators but only runs the horizontal one, with zero duration, so the
     * portal and texts jump to their intro X positions. maxTextWidth is updated along the way.
     */
    public void finishTranslateX(){
        ValueAnimator[] animators = createIntroAnimators();
        if(animators != null && animators.length >= 3){
            animators[2].setDuration(0).start();
        }
    }

    /**
     * A null or blank argument keeps the current text, so passing null for the title changes only
     * the description.
     */
    public void setTitleAndDescription(String title, String description) {
        if (tipsView != null && !StringUtils.isBlank(title)) {
            tipsView.setText(title);
        }
        if (descriptionView != null && !StringUtils.isBlank(description)) {
            descriptionView.setText(description);
        }
    }

    /**
     * Fades the tips block out over 400 ms and back in, swapping the texts at the repeat point
     * while it is invisible. Meanwhile the portal slides by half the width change over 800 ms.
     * Calls made while a slide is running, or before the views exist, are dropped, texts included.
     */
    public  void animateTextChange(final String title, final String description) {

        if (isAnimating || portalLayout == null || warningView == null || tipsView == null || descriptionView == null) {
            return;
        }
        ValueAnimator mTextAlphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        mTextAlphaAnimator.setDuration(400);
        mTextAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mTextAlphaAnimator.setRepeatCount(1);
        mTextAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                warningView.setAlpha(percent);
            }
        });

        mTextAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                setTitleAndDescription(title, description);
            }
        });

        final float startTransXOffset = portalLayout.getTranslationX();
        int titleWidth = measureTextWidth(title, tipsView.getPaint());
        int descWidth = measureTextWidth(description, descriptionView.getPaint());
        titleWidth = titleWidth > descWidth ? titleWidth : descWidth;
        // Example: a previous width of 600 and a new width of 400 give 100, so the portal slides
        // 100 px to the right. maxTextWidth takes the new value at once, before anything animates.
        final int transformXWidth = (maxTextWidth - titleWidth) / 2;
        maxTextWidth = titleWidth;
        ValueAnimator positionAnimator = ValueAnimator.ofFloat(0f, 1f);
        positionAnimator.setDuration(800);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float offset = percent * transformXWidth;
                portalLayout.setTranslationX(startTransXOffset + offset);
            }
        });

        positionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });

        AnimatorSet abs = new AnimatorSet();
        abs.playTogether(mTextAlphaAnimator, positionAnimator);
        abs.start();
    }

    /**
     * Returns 0 for empty text. Text that wraps at textWidthLimit counts as the full limit, and a
     * single line returns its measured width.
     */
    private int measureTextWidth(CharSequence text, TextPaint paint) {
        int maxWidth = 0;
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Falls back to the screen width when the posted runnable in setupViews has not yet set a
        // positive limit.
        if (textWidthLimit <= 0) {
            textWidthLimit = rootView.getResources().getDisplayMetrics().widthPixels;
        }

        StaticLayout layout = new StaticLayout(text, paint, textWidthLimit, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, true);
        int lineCount = layout.getLineCount();
        maxWidth = lineCount > 1 ? textWidthLimit : (int) layout.getLineWidth(0);
        return maxWidth;
    }

    /**
     * Runs progress to 100 over one second with an accelerating curve. Then it stops the wave,
     * hides the circle, plays an 850 ms exit, and hides both titles. The runnable runs right away,
     * before the progress animation ends.
     */
    private void animateSuccessFinish(final Runnable runnable) {
        animateProgress(100, 1000, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetPortal();
                portalLayout.hideCircle();
                playExitAnimation(new OneKeyPermissionActivity.DoneCallback() {

                    @Override
                    public void onDone() {
                        titleView.setVisibility(View.GONE);
                        subtitleView.setVisibility(View.GONE);
                    }
                }, 850);
            }
        }, new AccelerateInterpolator(), false);
        if (runnable != null) {
            runnable.run();
        }
    }


    /**
     * Cancels the progress animator, so the pending second stage in startRepairing does not start.
     * Then it plays the same 850 ms exit; the runnable runs immediately.
     */
    private void finishManually(final Runnable endRunnable) {
        if (repairAnimator != null) {
            repairAnimator.cancel();
        }
        resetPortal();
        portalLayout.hideCircle();
        playExitAnimation(new OneKeyPermissionActivity.DoneCallback() {

            @Override
            public void onDone() {
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
            }
        }, 850);

        if (endRunnable != null) {
            endRunnable.run();
        }
    }


    /**
     * Cancels the previous progress animator, which fires its cancel and end listeners, and starts
     * the new one from repairProgress, so the count continues instead of restarting.
     */
    private void animateProgress(int end, int duration, AnimatorListenerAdapter listenerAdapter, Interpolator interpolator, boolean withAnim) {
        if (repairAnimator != null) {
            repairAnimator.cancel();
        }

        repairAnimator = ValueAnimator.ofInt(repairProgress, end);
        repairAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Only increases are stored, so the displayed percentage never goes down.
                if (value > repairProgress) {
                    repairProgress = value;
                }
                String desc = context.getString(R.string.scan_result_repairing_title, repairProgress);
                titleView.setText(OneKeyPermissionHelper.getInstance(context).getRepairingPrefix() + desc);
            }
        });
        if (listenerAdapter != null) {
            repairAnimator.addListener(listenerAdapter);
        }
        if (interpolator != null) {
            repairAnimator.setInterpolator(interpolator);
        }
        repairAnimator.setDuration(duration);
        repairAnimator.start();
    }



    public void setAutoAdvance(boolean autoAdvance){
        this.autoAdvance = autoAdvance;
    }

    public void setMode(int mode){
        this.mode = mode;
    }



    /**
     * Start and end pairs. In createTranslateXAnimator the X pair moves the portal and the Y pair
     * moves the text views' translationX.
     */
    class TranslationBounds {

        public int startX;
        public int startY;
        public int endX;
        public int endY;

        /**
         * Sets all four bounds back to 0.
         */
        public void reset() {
            startX = 0;
            endX = 0;

            startY = 0;
            endY = 0;
        }


    }

}
