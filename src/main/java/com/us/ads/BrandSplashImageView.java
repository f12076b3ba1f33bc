/*
 * Shows a cached still or GIF image as a splash ad, with skip and learn-more buttons and a
 * countdown that ends the splash. bindImage must run first. It stores the ad, builds a
 * GifImageView or a FIT_XY ImageView from the cached file, adds it to mainContainer, and sets up
 * the buttons. The countdown starts from showTime, which is set through setShowTime. It runs while
 * the window is visible, pauses when the window is hidden, stops on any button click or on
 * destroy, and calls onFinished on reaching zero. The first time the window becomes visible, the
 * view also reports GET_VIEW, sends a report, records the show and calls onImpression.
 */
package com.us.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.us.api.AdConstants.AdEvent;
import com.us.api.BrandSplashAd;
import com.us.api.BrandSplashAd.SplashActionListener;
import com.us.api.R;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.ThreadUtils2;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BrandSplashImageView extends BrandSplashViewBase implements View.OnClickListener {

    private static final String TAG = BrandSplashAd.class.getSimpleName() + ":"
            + BrandSplashImageView.class.getSimpleName();
    private FrameLayout mainContainer;
    private TextView secondsText;
    private TextView skipButton;
    private TextView learnMoreButton;
    private RelativeLayout sponsoredSecondsLayout;
    private TextView sponsoredView;
    private BrandSplashAd splashAd;
    private SplashActionListener listener;

    private AdInfo adInfo;
    private String adId;
    private Timer countdownTimer;
    /**
     * Seconds left on the countdown, decremented on the UI thread at each tick. It is kept when
     * the timer stops, so a window that is hidden and shown again continues from the remaining
     * value. At zero or below, no countdown starts.
     */
    private int showTime;

    /**
     * Limits the impression reports to the first time the window becomes visible.
     */
    private boolean reportedVisible;

    public BrandSplashImageView(Context context) {
        this(context, null);
    }

    public BrandSplashImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandSplashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.brand_splash_image, this);
        mainContainer = (FrameLayout) findViewById(R.id.main_container);
        skipButton = (TextView) findViewById(R.id.button_skip);
        secondsText = (TextView) findViewById(R.id.button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
        sponsoredSecondsLayout = (RelativeLayout) findViewById(R.id.sponsored_seconds_layout);
        sponsoredView = (TextView) findViewById(R.id.sponsored_view);
        learnMoreButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        
        // The container consumes every touch, so tapping the image itself does nothing and only
        // the buttons react.
        mainContainer.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return true;
            }
        });
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public Activity getActivity() {
        return splashAd != null ? splashAd.getActivity() : null;
    }

    @Override
    public BrandSplashAd getSplashAd() {
        return splashAd;
    }

    public void setListener(SplashActionListener listener) {
        this.listener = listener;
    }
    
    public void setShowTime(int time) {
        this.showTime = time;
    }

    /**
     * Returns false if adInfo, cachingPaths or adId is null, or if the image cannot be built. When
     * only the image build fails, learn-more and the margins are still set up before returning
     * false.
     */
    public final boolean bindImage(BrandSplashAd splashAd, String adId, AdInfo adInfo,
            HashMap<String, String> cachingPaths) {
        if (adInfo == null || cachingPaths == null || adId == null) {
            return false;
        }
        this.splashAd = splashAd;
        this.adInfo = adInfo;
        this.adId = adId;

        String imageKey = adInfo.getImageKey();
        // The extension of the image key picks the decoder: gif is streamed into a GifImageView,
        // and any other extension is decoded with BitmapFactory.
        String fileExtension = MaterialLoader.getFileExtension(imageKey);

        View imageView = null;
        try {
            if ("gif".equalsIgnoreCase(fileExtension)) {
                FileInputStream fileInputStream = new FileInputStream(cachingPaths.get(imageKey));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                GifImageView gifView = new GifImageView(getContext());
                imageView = gifView;
                gifView.setGifImage(fileInputStream);
                gifView.setLayoutParams(layoutParams);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(cachingPaths.get(imageKey));
                // A null bitmap is turned into an exception so that it takes the same path as any
                // other build error: it is logged and the bind returns false.
                if (bitmap == null) {
                    throw new IllegalStateException("bitmap decode returned null");
                }
                ImageView img = new ImageView(getContext());
                imageView = img;
                img.setImageBitmap(bitmap);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Throwable t) {
            Log.d(TAG, "build error: " + t.getMessage());
            imageView = null;
        }
        boolean result;
        if (imageView != null) {
            // Ad view
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainContainer.addView(imageView, layoutParams);
            result = true;
        } else {
            result = false;
        }
        // Learn-more appears only when the ad has a click URL. Its text comes from the ad first,
        // then the string resource, and falls back to a literal if the resource lookup throws.
        boolean containsClickUrl = TextUtils.isEmpty(this.adInfo.getClickUrl()) ? false : true;
        if (containsClickUrl) {
            String buttonText = adInfo.getLearnMoreText();
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = "LEARN MORE";
                try {
                    buttonText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreButton.setText(buttonText);
            learnMoreButton.setVisibility(View.VISIBLE);
        } else {
            learnMoreButton.setVisibility(View.GONE);
        }
        // Seconds stay hidden until startCountdown shows them.
        secondsText.setVisibility(View.INVISIBLE);
        // The skip button moves below the status bar when sound is off and hasNoHardwareKeys() is
        // true. Otherwise the bottom margins of learn-more and of the sponsored/seconds row are
        // reduced by the navigation bar height.
        if (!splashAd.isSoundEnabled()) {
            if (hasNoHardwareKeys()) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.setMargins(layoutParams2.leftMargin, 
                            layoutParams2.topMargin + getStatusBarHeight(), 
                            layoutParams2.rightMargin, layoutParams2.bottomMargin);                
                }
            }
        }
        if (!hasNoHardwareKeys()) {
            int navigationBarHeight = getNavigationBarHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) learnMoreButton.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(layoutParams.leftMargin, 
                        layoutParams.topMargin, layoutParams.rightMargin, 
                        layoutParams.bottomMargin - navigationBarHeight);                
            }
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) sponsoredSecondsLayout.getLayoutParams();
            if (layoutParams1 != null) {
                layoutParams1.setMargins(layoutParams1.leftMargin, 
                        layoutParams1.topMargin, layoutParams1.rightMargin, 
                        layoutParams1.bottomMargin - navigationBarHeight);                
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click stops the countdown first. A tick that is already posted then sees the cleared
        // timer and returns without calling onFinished.
        stopCountdown();
        if (id == R.id.button_skip) {
            if (listener != null) {
                listener.onSkip();
            }
            AdConfig.recordSkipAdClick(adId, adInfo.getPosition(), System.currentTimeMillis());
            splashAd.reportEventWithVideoAndApp(AdEvent.BS_SKIP, 0,
                    0, 0, null, String.valueOf(adInfo.getSourceType()));
        } else if (id == R.id.button_learn_more) {
            if (listener != null) {
                listener.onClick();
            }
            splashAd.reportEventWithVideoAndApp(AdEvent.CLICKED, 0, 0, 0, null,
                    String.valueOf(adInfo.getSourceType()));
            // The click is handed to ClickHandler after the listener has been told and CLICKED has
            // been reported.
            ClickHandler.handleClick(getContext(), adId, adInfo, "");
        }
    }

    @Override
    public final void destroy() {
        // Removes the image views and nulls the container, clears this view's children, and stops
        // the countdown.
        if (mainContainer != null) {
            mainContainer.removeAllViews();
            mainContainer = null;
        }
        removeAllViews();
        stopCountdown();
    }

    /**
     * Does nothing if showTime is not positive or a timer is already running. The Timer thread
     * ticks every 1000 ms after an initial 1000 ms delay, and each tick is posted to the UI
     * thread. For example, showTime 5 shows 5s at once, then 4s down to 0s; at 0 the countdown
     * stops and onFinished is called.
     */
    private synchronized void startCountdown() {
        if (showTime > 0 && countdownTimer == null) {
            final Timer timer = new Timer("Splash time count", false);
            countdownTimer = timer;
            countdownTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted by a timer that has since been stopped or replaced is
                            // dropped, because stopCountdown nulls countdownTimer.
                            if (countdownTimer != timer) {
                                return;
                            }
                            showTime--;
                            if (secondsText != null) {
                                secondsText.setVisibility(View.VISIBLE);
                                Log.d(TAG, "run: current time = " + System.currentTimeMillis());
                                secondsText.setText(String.format("%ds", showTime));
                            }
                            if (showTime <= 0) {
                                stopCountdown();
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        }
                    });
                }
            }, 1000, 1000);
            if (secondsText != null) {
                secondsText.setVisibility(View.VISIBLE);
                secondsText.setText(String.format("%ds", showTime));
            }
        }
    }

    /**
     * Synchronized like startCountdown, so starting and stopping cannot interleave. Nulling the
     * field lets a later start create a new timer.
     */
    private synchronized void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        // The countdown resumes each time the window becomes visible, and any other visibility
        // stops it.
        if (visibility == VISIBLE) {
            startCountdown();
            if (!reportedVisible) {
                reportedVisible = true;

                splashAd.reportEventWithVideoAndApp(AdEvent.GET_VIEW, 0, 0, 0, null,
                        String.valueOf(adInfo.getSourceType()));
                
                // Alongside GET_VIEW, a report built from the ad is sent through ReportManager and
                // the shown time is recorded before the listener's onImpression.
                ReportManager.getInstance().report(DimensionUtils.buildReportData(adInfo, adId, null, null));
                AdConfig.recordAdShown(adId, adInfo.getPosition(), System.currentTimeMillis());
                if (listener != null) {
                    listener.onImpression();
                }
            }
        } else {
            stopCountdown();
        }
    }
}
