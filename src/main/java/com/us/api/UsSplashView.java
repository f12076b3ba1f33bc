/*
 * Builds and runs a splash ad view that shows a GIF with a tappable skip bar in the top-right
 * corner, an optional countdown number and an optional sign image in the top-left. The setters for
 * type, countdown visibility and sign must be called before showGifImage, because it reads those
 * fields while building the layout, and showMills must be set before the view becomes visible.
 * Window visibility drives the life cycle: becoming visible starts the countdown and reports an
 * impression, while being hidden, a click or the countdown reaching zero ends it. The dismissed
 * flag ensures onImpressionEnd is reported at most once.
 */
package com.us.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.us.ads.GifImageView;

public class UsSplashView extends RelativeLayout implements View.OnClickListener {
    protected Context context;

    private TextView countDownView;

    /**
     * Count of remaining one-second ticks; the countdown runnable lowers it by one on each tick
     * and shows the new value in countDownView.
     */
    private int showMills;
    private boolean showSpreadSign;
    private boolean showCountDownTime;
    private FrameLayout contentContainer;

    private int type;

    private SplashAd.SplashAdListener2 listener;

    public static final double SCALE_RATIO = 1.425;

    /**
     * Set by a click, by the countdown finishing or by the window hiding; once true,
     * onImpressionEnd is not reported again and a later visibility change does not restart the
     * countdown.
     */
    private boolean dismissed;

    public UsSplashView(Context context, SplashAd.SplashAdListener2 listener) {
        super(context);
        this.context = context;
        // Bound to the main looper, so the countdown runnable runs on the UI thread and may touch
        // countDownView directly.
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    public boolean showGifImage(Object obj) {
        GifImageView gif = new GifImageView(context);
        gif.setGifImage(obj);

        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams fillParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(contentContainer, fillParams);
        //添加跳过的bar
        // skip bar part1
        LinearLayout countDownLayout = new LinearLayout(context);

        // The skip bar is 80 by 30 dp and is pinned to the parent's right edge, 18 dp from the top
        // and from the right.
        LayoutParams countDownParms = new LayoutParams(DimensionUtils.dpToPx(80,context),DimensionUtils.dpToPx(30,context));
        int skipMargin = DimensionUtils.dpToPx(18, context);
        countDownParms.setMargins(0, skipMargin, skipMargin, 0);
        countDownParms.addRule(ALIGN_PARENT_RIGHT);
        countDownLayout.setLayoutParams(countDownParms);

        countDownLayout.setOrientation(LinearLayout.HORIZONTAL);
        countDownLayout.setBackgroundResource(R.drawable.splash_skip_bg);
        countDownLayout.setGravity(Gravity.CENTER);

        // skip bar part two
        if(showCountDownTime) {
            // Kept in a field so startCountDown and the runnable can update its text; it stays
            // null when the countdown is hidden, and those updates are then skipped.
            countDownView = new TextView(context);
            countDownView = new TextView(context);
            LayoutParams tvParam = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int padding = DimensionUtils.dpToPx(6, context);
            countDownView.setPadding(0, 0, padding, 0);
            countDownView.setLayoutParams(tvParam);
            countDownView.setText("3");
            countDownView.setTextColor(Color.parseColor("#ff9f00"));
            countDownView.setTextSize(16);
            countDownView.setGravity(Gravity.CENTER);
            countDownLayout.addView(countDownView);
        }
        // The sign is added to this layout itself, not to the skip bar, so it sits at the top-left
        // independently of the bar.
        if(showSpreadSign){
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.splash_spread_sign_cn);
            LayoutParams imageParams = new LayoutParams(DimensionUtils.dpToPx(41,context), DimensionUtils.dpToPx(41,context));
            imageParams.addRule(ALIGN_PARENT_LEFT);
            addView(view, imageParams);
        }
        // skip bar part three
        TextView skipView = new TextView(context);
        LayoutParams skipParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        skipView.setLayoutParams(skipParams);
        skipView.setText("跳过");
        skipView.setTextColor(Color.parseColor("#ffffff"));
        skipView.setGravity(Gravity.CENTER);

        countDownLayout.addView(skipView);



        // These ids are what onClick matches on to tell a skip-bar tap from a tap on the ad
        // content.
        countDownLayout.setId(0x7fff);
        countDownLayout.setOnClickListener(UsSplashView.this);

        contentContainer.setId(0x7ffe);
        contentContainer.setOnClickListener(UsSplashView.this);

        addView(countDownLayout);

        // With type 1 the height follows the screen width, for example a width of 1080 px gives
        // (int)(1080 * 1.425) = 1539 px; any other type fills the parent.
        if(1 == type) {
            int height = (int) (DimensionUtils.getScreenWidth(context) * SCALE_RATIO);
            setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        } else {
            setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // The GIF goes in last; addToContainer only adds when contentContainer is non-null, which
        // holds here because it was created above.
        addToContainer(gif);
        return true;
    }

    /**
     * Clears the content and all child views and cancels any pending tick, but does not set
     * dismissed or notify the listener.
     */
    public void dismissSplash() {
        if(null != contentContainer) {
            contentContainer.removeAllViews();
            contentContainer = null;
        }

        removeAllViews();
        stopCountDown();
    }

    private Runnable countDownRunnable;
    private Handler handler;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(0x7fff == id) {
            // skip
            if(null != listener) {
                listener.onSkip();
            }
        } else if(0x7ffe == id) {
            // clicked
            if(null != listener) {
                listener.onClicked();
            }
        }

        // Any click, even on a view with neither id, marks the splash dismissed, so hiding the
        // window afterwards does not report onImpressionEnd.
        dismissed = true;
        stopCountDown();
    }

    public void addToContainer(View view) {
        if(null != contentContainer) {
            FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentContainer.addView(view, fillParams);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowMills(int showMills) {
        this.showMills = showMills;
    }

    public void setShowSpreadSign(boolean showSpreadSign) {
        this.showSpreadSign = showSpreadSign;
    }

    public void setShowCountDownTime(boolean showCountDownTime) {
        this.showCountDownTime = showCountDownTime;
    }

    /**
     * The runnable is created only once, until stopCountDown clears it; with showMills 3 the text
     * reads 3, then 2 and 1 on the next ticks, and on the third tick the value reaches 0 and
     * onImpressionEnd fires.
     */
    public void startCountDown() {
        if(null == countDownRunnable) {
            countDownRunnable = new Runnable() {
                @Override
                public void run() {
                    showMills -= 1;
                    if(showMills > 0) {
                        if(null != countDownView) {
                            countDownView.setText(String.valueOf(showMills));
                        }
                        handler.postDelayed(this, 1000);
                    } else {
                        // finish
                        if(null != listener) {
                            if(!dismissed) {
                                dismissed = true;
                                listener.onImpressionEnd();
                            }
                        }
                    }
                }
            };

            if(null != countDownView) {
                countDownView.setText(String.valueOf(showMills));
            }
        }

        // The first tick is delayed a full second, so the starting value stays on screen for one
        // second.
        handler.postDelayed(countDownRunnable, 1000);
    }

    /**
     * Clearing the runnable lets a later startCountDown build a new one that continues from the
     * current showMills.
     */
    private void stopCountDown() {
        if(null != handler && null != countDownRunnable) {
            handler.removeCallbacks(countDownRunnable);
            countDownRunnable = null;
        }
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, such as GONE or INVISIBLE, ends the impression and pauses
        // the countdown.
        if(visibility != View.VISIBLE) {
            // hidden
            if(null != listener) {
                if(!dismissed) {
                    dismissed = true;
                    listener.onImpressionEnd();
                }
            }
            stopCountDown();
        } else {
            if(!dismissed) {
                startCountDown();

                if(null != listener) {
                    listener.onImpression();
                }
            }
        }
    }
}
