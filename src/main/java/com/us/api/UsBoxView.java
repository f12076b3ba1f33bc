/*
 * Shows an image or GIF in a clickable box. When the box becomes visible, it can shake the box and
 * pop up a one-line tips bubble beside it, and it shows a red dot when the last click is over a
 * day old. showObject or showContent wraps the object in a GifImageView and adds the red dot.
 * onWindowVisibilityChanged drives the rest: it reports the impression, starts the shake animator
 * and starts a once-a-second runnable that opens the bubble on its third tick and closes it later.
 * Hiding the window cancels all of this. Click time, tips time and tips text are stored through
 * AdConfig, so they gate the dot and the bubble across instances.
 */
package com.us.api;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.us.ads.ClosablePopupWindow;
import com.us.ads.GifImageView;
import com.us.imp.internal.loader.AdConfig;

import java.io.InputStream;

public class UsBoxView extends RelativeLayout implements View.OnClickListener {
    /**
     * Number of one-second ticks the bubble stays up after it appears on tick 3; with the default
     * 10 it closes on tick 13.
     */
    int tipsShowingTime = 10;
    /**
     * Hours that must pass before the same tips text shows again; see shouldShowTips.
     */
    private int tipsIntervalTime;
    /**
     * Bubble width bounds in dp, converted to pixels when the bubble is built; setTipsMaxWidth
     * never lets the maximum fall below the minimum.
     */
    int tipsMaxWidth = 200;
    int tipsMinWidth = 50;
    private boolean showTips;
    private boolean showRedPoint;
    UsBoxAd.TipsListener listener;
    String tipsContent;
    private boolean showAnimation;
    TextView tipsView;
    ClosablePopupWindow tipsPopup;
    View anchorView;
    int tipsBackground;
    int tipsTextSize;
    int tipsTextColor;
    int offsetX;
    int offsetY;
    Context context;
    Handler handler;
    private View redPointView;
    private Runnable hideTipsRunnable;
    /**
     * Set by any click; once true, later visibility changes no longer start the shake or the tips.
     */
    private boolean clicked;
    /**
     * True when the content came from an InputStream; such content never gets the shake animation.
     */
    private boolean isGifStream;
    private boolean windowVisible;
    ValueAnimator shakeAnimator;
    /**
     * Guards listener.onImpression so it fires once per instance, the first time the view becomes
     * visible.
     */
    private boolean tipsShown;
    /**
     * Tick counter for hideTipsRunnable: tick 3 opens the bubble and tick tipsShowingTime + 3 ends
     * the ticking.
     */
    int shakeCount;

    /**
     * The handler uses the main looper, so tip ticks run on the UI thread. The fixed id 32765 lets
     * onClick tell a click on the box from a click on the tips view, which uses 32764.
     */
    public UsBoxView(Context context, UsBoxAd.TipsListener listener) {
        super(context);
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        setId(32765);
        this.setOnClickListener(this);
    }

    /**
     * Replaces all children with the content, stretched to fill the box, and records it as the
     * anchor for the tips popup.
     */
    private void setContentView(View contentView) {
        removeAllViews();

        anchorView = contentView;
        addView(contentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        if (showRedPoint) {

            long time = AdConfig.getGiftBoxRedPointClickTime();
            long now = System.currentTimeMillis();
            // The red dot appears only when the last recorded click is more than a day old; a
            // click 23 hours ago keeps it hidden.
            if (now - time > DateUtils.DAY_IN_MILLIS) {

                if (redPointView == null) {
                    redPointView = new View(getContext());
                    redPointView.setBackgroundResource(R.drawable.gift_box_red_point);
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                            DimensionUtils.dipToPx(10.0F, getContext()), DimensionUtils.dipToPx(10.0F, getContext()));
                    lps.addRule(ALIGN_PARENT_RIGHT);
                    lps.addRule(ALIGN_PARENT_TOP);
                    redPointView.setLayoutParams(lps);
                }

                // Removing before adding keeps a single red dot and places it after the content,
                // so it draws on top, 10 dp square in the top-right corner.
                removeView(redPointView);
                addView(redPointView);
            }
        }
    }

    /**
     * Tips need showTips and non-empty text. They then show if the text differs from the last text
     * shown or if enough hours have passed. With tipsIntervalTime 2, the same text shows again
     * once 7,200,000 ms have passed since it was last shown.
     */
    final boolean shouldShowTips() {
        if (showTips && !TextUtils.isEmpty(tipsContent)) {
            String content = AdConfig.getGiftBoxTipsContent();
            return !content.equals(tipsContent) || System.currentTimeMillis() - AdConfig.getGiftBoxTipsShowTime() >= 3600000L * tipsIntervalTime;
        } else {
            return false;
        }
    }

    /**
     * Does the same as showContent and always returns true.
     */
    public boolean showObject(Object object) {
        View contentView = createContentView(object);

        setContentView(contentView);
        return true;
    }

    @Nullable
    private View createContentView(Object object) {
        // GifImageView takes either kind of object. Only the flag and the click-stop setting
        // differ between a Bitmap and an InputStream; any other type leaves isGifStream as it was.
        GifImageView iv = new GifImageView(this.context);
        iv.setGifImage(object);
        if (object instanceof Bitmap) {
            isGifStream = false;
        } else if (object instanceof InputStream) {
            isGifStream = true;
            iv.setClickStop(true);
        }
        return iv;
    }

    public void showContent(Object o) {
        View view = createContentView(o);
        removeAllViews();
        setContentView(view);
    }


    public void setTipsShowingTime(int tipsShowingTime) {
        this.tipsShowingTime = tipsShowingTime;
    }

    /**
     * @param tipsShowIntervalTime 气泡展示间隔，单位小时
     */
    public void setTipsShowIntervalTime(int tipsShowIntervalTime) {
        this.tipsIntervalTime = tipsShowIntervalTime;
    }

    /**
     * Removes a pending tick. Because each tick reposts itself only from inside run, this stops
     * the whole chain.
     */
    public void cancelHide() {
        if (handler != null && hideTipsRunnable != null) {
            handler.removeCallbacks(hideTipsRunnable);
        }
    }

    public void setmTipsContent(String mTipsContent) {
        this.tipsContent = mTipsContent;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    /**
     * Serves both the box (id 32765) and the tips view (id 32764). The shared steps record the
     * click time, which hides the red dot for a day, close the bubble and drop the dot, and only
     * then is the listener told which view was clicked.
     */
    @Override
    public void onClick(View v) {
        AdConfig.setGiftBoxRedPointClickTime(System.currentTimeMillis());
        cancelHide();
        hideTips();
        if (redPointView != null) {
            removeView(redPointView);
            redPointView = null;
        }
        int id = v.getId();
        if (listener != null) {
            if (32765 == id) {
                listener.onClicked();
            } else if (32764 == id) {
                listener.onTipsClicked();
            }
        }
        clicked = true;
    }

    public void setTipsBackground(int tipsBackground) {
        this.tipsBackground = tipsBackground;
    }

    public void setTipsTextSize(int tipsTextSize) {
        this.tipsTextSize = tipsTextSize;
    }

    public void setTipsTextColor(int tipsTextColor) {
        this.tipsTextColor = tipsTextColor;
    }

    /**
     * Tips相对于UsBoxView的偏移，正方向是右和下。
     *
     * @param offsetX 横向偏移
     * @param offsetY 纵向偏移
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void dismissTips() {
        hideTips();
    }

    /**
     * 气泡最大宽度
     *
     * @param width 宽度,单位dp
     */
    public void setTipsMaxWidth(int width) {
        // For example, a request of 30 dp becomes 50 dp, the minimum.
        tipsMaxWidth = Math.max(width, tipsMinWidth);
    }

    final void hideTips() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.realDismiss();
        }
    }

    private void cancelShake() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && shakeAnimator != null) {
            // Listeners are removed before end(), so onAnimationEnd does not restart the looping
            // shake.
            shakeAnimator.removeAllListeners();
            shakeAnimator.end();
            shakeAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Counts as visible only when both this view and its window are VISIBLE.
        windowVisible = getVisibility() == View.VISIBLE && visibility == View.VISIBLE;

        // Leaving view stops the shake and the tick chain and closes any open bubble.
        if (!windowVisible) {
            cancelShake();
            cancelHide();
            hideTips();
        } else {
            if (listener != null && !tipsShown) {
                tipsShown = true;
                listener.onImpression();
            }
            if (!clicked) {

                if (!isGifStream && showAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Rotates the box through 0, -4, 0, 4 and 0 degrees. Each run lasts 85 ms and
                    // repeats 6 more times (about 595 ms), and onAnimationEnd starts it again, so
                    // the shake loops until cancelShake.
                    shakeAnimator = ValueAnimator.ofInt(0, -4, 0, 4, 0);
                    shakeAnimator.setDuration(85);
                    shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
                    shakeAnimator.setRepeatCount(6);
                    shakeAnimator.setInterpolator(new DecelerateInterpolator());
                    shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            setRotation(value);
                            invalidate();
                        }
                    });

                    shakeAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            shakeAnimator.start();
                            shakeAnimator.setStartDelay(2 * 1000);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    shakeAnimator.start();
                }
                if (shouldShowTips()) {
                    // The runnable is built once and reused, so each later visible state reposts
                    // the same counter-driven chain.
                    if (hideTipsRunnable == null) {

                        // Ticks once a second: shows the tips on the third tick and hides them after tipsShowingTime more.
                        hideTipsRunnable = new Runnable() {
                            @Override
                            public void run() {
                                shakeCount++;
                                if (shakeCount == 3 && shouldShowTips()) {

                                    if (anchorView != null) {
                                        tipsView = new TextView(context);
                                        LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT);
                                        tipsView.setLayoutParams(lps);
                                        tipsView.setId(32764);
                                        tipsView.setText(tipsContent);

                                        if (tipsTextColor != 0) {
                                            tipsView.setTextColor(tipsTextColor);
                                        } else {
                                            tipsView.setTextColor(Color.WHITE);
                                        }

                                        if (tipsTextSize > 0) {
                                            tipsView.setTextSize(tipsTextSize);
                                        } else {
                                            tipsView.setTextSize(DimensionUtils.dpToPx(5.0F, context));
                                        }

                                        tipsView.setGravity(Gravity.CENTER);
                                        tipsView.setOnClickListener(UsBoxView.this);

                                        if (tipsBackground > 0) {
                                            tipsView.setBackgroundResource(tipsBackground);
                                        } else {
                                            tipsView.setBackgroundResource(R.drawable.gift_box_tips_bg);
                                        }
                                        tipsView.setMaxWidth(DimensionUtils.dpToPx(tipsMaxWidth, context));
                                        tipsView.setMinWidth(DimensionUtils.dpToPx(tipsMinWidth, context));
                                        tipsView.setSingleLine();
                                        tipsView.setEllipsize(TextUtils.TruncateAt.END);
                                        // Measuring with unspecified specs gives the bubble's
                                        // natural width before it is shown, which the horizontal
                                        // offset needs.
                                        tipsView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                                        int tipsWidth = tipsView.getMeasuredWidth();
                                        // showAsDropDown places the popup below the anchor, offset
                                        // from the anchor's left edge. Subtracting the width puts
                                        // the bubble's right edge 38 dp right of that edge. For
                                        // example, a 150 px bubble at 2x density gives 76 − 150 =
                                        // −74 px, and then offsetX and offsetY are added.
                                        int xOff = DimensionUtils.dipToPx(38.0F, getContext()) - tipsWidth;
                                        tipsPopup = new ClosablePopupWindow(tipsView);
                                        tipsPopup.setOutsideTouchable(true);
                                        tipsPopup.setFocusable(false);
                                        tipsPopup.showAsDropDown(anchorView, xOff + offsetX, 0 + offsetY);
                                    }

                                    // Recording the time and text makes shouldShowTips hold back
                                    // the same bubble until the interval passes; this happens even
                                    // when no anchor exists.
                                    AdConfig.setGiftBoxTipsShowTime();
                                    AdConfig.setGiftBoxTipsContent(tipsContent);
                                    if (listener != null) {
                                        listener.onTipsImpression();
                                    }
                                }
                                // With tipsShowingTime 10, ticks repost until shakeCount reaches
                                // 13; then the bubble closes and the chain ends.
                                if (shakeCount < tipsShowingTime + 3) {
                                    handler.postDelayed(this, 1000);
                                } else {
                                    hideTips();
                                }
                            }
                        };
                    }

                    if (handler != null) {
                        // The first tick fires one second after the view becomes visible, so the
                        // bubble appears about three seconds after visibility.
                        handler.postDelayed(hideTipsRunnable, 1000);
                    }

                }
            }
        }
    }

    /**
     * Clears the content and stops the shake, the ticks and the tips; the clicked and impression
     * flags keep their values.
     */
    public void reset() {
        removeAllViews();
        cancelShake();
        cancelHide();
        hideTips();
    }

}
