/*
 * Shows a cached MP4 video ad over a background image as a splash screen, with skip, mute and
 * learn-more buttons and a seconds countdown. bindAd must run first. It stores the ad, its config
 * and a VastErrorReporter, sets the video source at zero volume, and registers this view as the
 * player's state and progress listener. After that the player drives the view through
 * onPlayerStateChanged and onProgress. Both share currentPosition, totalLength and playerState,
 * which they use to fire tracking events, schedule resume seeks and update the countdown. Button
 * clicks stop playback, report to splashAd and the tracker, and notify the SplashActionListener.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants;
import com.us.api.AdConstants.AdEvent;
import com.us.api.BrandSplashAd;
import com.us.api.BrandSplashAd.SplashActionListener;
import com.us.api.R;
import com.us.imp.VastErrorReporter.TrackingEvent;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;

import java.util.HashMap;

public class BrandSplashImageVideoView extends BrandSplashViewBase implements View.OnClickListener,
        AdListener {
    private static final String TAG = BrandSplashAd.class.getSimpleName() + " : "
            + BrandSplashVideoView.class.getSimpleName();
    private FrameLayout backgroundOverlay;
    private ImageView backgroundImage;
    private TextView secondsText;
    private TextView skipButton;
    private ImageButton muteButton;
    private AspectRatioRelativeLayout videoContainer;
    private TextView learnMoreButton;
    private RelativeLayout sponsoredSecondsLayout;
    private TextView sponsoredView;
    private Mp4Viewer mp4Viewer;

    private BrandSplashAd splashAd;
    private SplashActionListener listener;
    private com.us.ads.VastAd config;
    private String adId;

    /**
     * Set on the first skip click, so the skip record, the SKIP event and the BS_SKIP report are
     * sent at most once even if the button is tapped again.
     */
    private boolean skipReported;
    /**
     * Set by skip, by learn-more and by completion. Once it is true, state 5 no longer calls
     * onFinished, so completion gives the listener at most one onFinished.
     */
    private boolean clicked;
    /**
     * This is the furthest position reached. onProgress only ever raises it, so it is both the
     * resume seek target and the position reported with events.
     */
    private int currentPosition;
    /**
     * Video duration in milliseconds, as last passed to onProgress. It stays zero until the first
     * progress callback, so events fired before then report a length of zero.
     */
    private int totalLength;
    /**
     * Raised when state 3 arrives after playback has moved but the player's target state is not 3.
     * While it is true, PAUSE tracking is held back; it is cleared by the delayed seek or when
     * state 3 arrives with no progress.
     */
    private boolean resumeScheduled;

    private VastErrorReporter tracker;
    /**
     * Last state passed to onPlayerStateChanged. It is assigned at the end of that method, so the
     * checks inside compare the previous state with the new one.
     */
    private int playerState;
    private boolean firstQuartileReported = false;
    private boolean midpointReported = false;
    private boolean thirdQuartileReported = false;
    /**
     * Guards the one-time CREATE_VIEW event, onAdShown and recordAdShown, which are done on the
     * first onProgress call.
     */
    private boolean createViewReported;

    private boolean userToggledMute;
    /**
     * Tracks whether the player volume has been set to zero. bindAd sets it true right after
     * calling setVolume(0, 0).
     */
    private boolean muted;
    private AdInfo adInfo;

    public BrandSplashImageVideoView(Context context) {
        this(context, null);
    }

    public BrandSplashImageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and wires the three buttons. Volume-key changes mute or unmute the
     * player, and player errors are reported to splashAd as BS_PLAYBACK_ERROR with the error code.
     */
    public BrandSplashImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.brand_splash_image_video, this);
        backgroundImage = (ImageView) findViewById(R.id.background_image_view);
        backgroundOverlay = (FrameLayout) findViewById(R.id.background_image_overlay);
        videoContainer = (AspectRatioRelativeLayout) findViewById(R.id.video_container);
        mp4Viewer  = (Mp4Viewer) findViewById(R.id.mp4_viewer);
        muteButton = (ImageButton) findViewById(R.id.button_mute_unmute);
        skipButton = (TextView) findViewById(R.id.button_skip);
        secondsText = (TextView) findViewById(R.id.button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
        sponsoredSecondsLayout = (RelativeLayout) findViewById(R.id.sponsored_seconds_layout);
        sponsoredView = (TextView) findViewById(R.id.sponsored_view);

        skipButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        //消耗触摸事件
        backgroundImage.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims the touch, so taps on the background never reach the views
                // beneath it.
                return true;
            }
        });
        mp4Viewer.setOnSystemVolumeChangedListener(new AdListener(){

            @Override
            public void onSystemVolumeChanged() {
                //get current system volume
                float vol = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
                if(vol==0){
                    mute();
                }else{
                    unmute();
                    userToggledMute = true;
                }
            }});
        
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(splashAd != null){
                    splashAd.reportEvent(AdConstants.AdEvent.BS_PLAYBACK_ERROR,what,0);
                }
                return false;
            }
        });
    }

    @Override
    public final void pause() {
        // Pausing stops the player. When state 3 comes back, onPlayerStateChanged seeks to the
        // saved currentPosition.
        mp4Viewer.stop();
    }

    @Override
    public final void resume() {
        mp4Viewer.resume();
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

    /**
     * Returns false if adInfo, cachingPaths or config is null, if no path is cached under the ad's
     * video key, or if the player rejects that path. The background image is optional and does not
     * affect the result.
     */
    public final boolean bindAd(BrandSplashAd splashAd, String adId, AdInfo adInfo,
            HashMap<String, String> cachingPaths, com.us.ads.VastAd config) {
        if (adInfo == null || cachingPaths == null || config == null) {
            return false;
        }
        this.splashAd = splashAd;
        this.adInfo = adInfo;
        this.adId = adId;
        this.config = config;

        this.tracker = new VastErrorReporter(config);

        String videoCachingPath = cachingPaths.get(adInfo.getVideoKey());
        if (!DimensionUtils.isNotEmptyString(videoCachingPath)) {
            return false;
        }
        try {

            // Uses the ad's own image with the overlay hidden. If that is missing, it falls back
            // to the path stored under key_default_background_bitmap and shows the overlay. Any
            // decode failure is swallowed, so the video still binds.
            String backgroundPath = cachingPaths.get(adInfo.getImageKey());
            if (DimensionUtils.isNotEmptyString(backgroundPath)) {
                backgroundImage.setImageBitmap(BitmapFactory.decodeFile(backgroundPath));
                backgroundOverlay.setVisibility(View.INVISIBLE);
            } else {
                backgroundPath = cachingPaths.get("key_default_background_bitmap");
                if (DimensionUtils.isNotEmptyString(backgroundPath)) {
                    backgroundImage.setImageBitmap(BitmapFactory.decodeFile(backgroundPath));
                    backgroundOverlay.setVisibility(View.VISIBLE);
                }
            }
        } catch (Throwable e) {
        }
        if(!mp4Viewer.setDataSource(videoCachingPath)){
            return false;
        }
        mp4Viewer.setSupportAudio(true);
        mp4Viewer.setDuration((int) this.config.getFetchTime());
        // Playback always starts silent, and muted is set to match just below.
        mp4Viewer.setVolume(0, 0);
        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);

        this.muted = true;
        if (hasLearnMore()) {
            String buttonText = config.getButtonText();
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = "LEARN MORE";
                try {
                    buttonText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreButton.setText(buttonText);
            // At bind time, learn-more is shown only in portrait. onConfigurationChanged later
            // shows it whenever a click-through exists.
            if (isPortrait()) {
                learnMoreButton.setVisibility(View.VISIBLE);
            } else {
                learnMoreButton.setVisibility(View.GONE);
            }
        } else {
            learnMoreButton.setVisibility(View.GONE);
        }
        
        int duration = DimensionUtils.getDurationSeconds(videoCachingPath);
        // One second is added to match the round-up in onProgress. For example, a duration of
        // 14 shows "15s".
        secondsText.setText(String.format("%ds", duration + 1));

        // When the splash has sound disabled and hasNoHardwareKeys() is true, the skip and mute
        // buttons are pushed down by the status bar height.
        if (!splashAd.isSoundEnabled()) {
            if (hasNoHardwareKeys()) {
                RelativeLayout.LayoutParams skipLayoutParams = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
                if (skipLayoutParams != null) {
                    skipLayoutParams.setMargins(skipLayoutParams.leftMargin, skipLayoutParams.topMargin + getStatusBarHeight(), 
                            skipLayoutParams.rightMargin, skipLayoutParams.bottomMargin);
                }
                RelativeLayout.LayoutParams muteLayoutParams = (RelativeLayout.LayoutParams) muteButton.getLayoutParams();
                if (muteLayoutParams != null) {
                    muteLayoutParams.setMargins(muteLayoutParams.leftMargin, muteLayoutParams.topMargin + getStatusBarHeight(), 
                            muteLayoutParams.rightMargin, muteLayoutParams.bottomMargin);
                }
            }
        }
        // In the other case, the bottom margins of learn-more and of the sponsored/seconds row are
        // reduced by the navigation bar height.
        if (!hasNoHardwareKeys()) {

            int navigationBarHeight = getNavigationBarHeight();
            RelativeLayout.LayoutParams learnMoreLayoutParams = (RelativeLayout.LayoutParams) learnMoreButton .getLayoutParams();
            if (learnMoreLayoutParams != null) {
                learnMoreLayoutParams.setMargins(learnMoreLayoutParams.leftMargin, 
                        learnMoreLayoutParams.topMargin, learnMoreLayoutParams.rightMargin, 
                        learnMoreLayoutParams.bottomMargin - navigationBarHeight);                
            }
            RelativeLayout.LayoutParams secondsLayoutParams = (RelativeLayout.LayoutParams) sponsoredSecondsLayout .getLayoutParams();
            if (secondsLayoutParams != null) {
                secondsLayoutParams.setMargins(secondsLayoutParams.leftMargin, 
                        secondsLayoutParams.topMargin, secondsLayoutParams.rightMargin, 
                        secondsLayoutParams.bottomMargin - navigationBarHeight);                
            }

        }
        return true;
    }

    private boolean hasLearnMore() {
        return !TextUtils.isEmpty(config.getClickThrough());
    }

    private void pauseForAd() {
        // stop video playback
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip stops playback and tells the listener before reporting. The skip record, the SKIP
        // event and the BS_SKIP report carry the furthest position reached and totalLength.
        if (id == R.id.button_skip) {
            pauseForAd();
            if (listener != null) {
                listener.onSkip();
                setOrientation(true);
            }
            clicked = true;
            if (!skipReported) {
                AdConfig.recordSkipAdClick(adId, adInfo.getPosition(), System.currentTimeMillis());
                tracker.fireEvent(VastErrorReporter.TrackingEvent.SKIP, totalLength, currentPosition);
                splashAd.reportEventWithVideoAndApp(AdEvent.BS_SKIP, 0, currentPosition, totalLength,
                        null, String.valueOf(adInfo.getSourceType()));
                skipReported = true;
            }
        } else if (id == R.id.button_learn_more) {
            // The listener call and the click reporting run only once a tracker exists, which
            // means after bindAd. persistAdInfo runs before the CLICK_TRACKING event. clicked is
            // set either way.
            pauseForAd();
            if (tracker != null) {
                if (listener != null) {
                    listener.onClick();
                    setOrientation(true);
                }
                tracker.persistAdInfo(getContext());
                tracker.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, totalLength,
                        currentPosition);
                splashAd.reportEventWithVideoAndApp(AdEvent.CLICKED, 0, currentPosition, totalLength,
                        null, String.valueOf(adInfo.getSourceType()));
            }
            clicked = true;
        } else if (id == R.id.button_mute_unmute) {
            // Mute taps are ignored until the player has reached state 3, so a tap while the video
            // is loading does nothing.
            boolean readyToShowContent =
                    playerState == 3 ? true : false;
            if (readyToShowContent) {
                userToggledMute = true;
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        }
    }

    /**
     * Acts only when the player is currently unmuted, so MUTE is fired once per transition and
     * repeated calls have no effect.
     */
    private void mute() {
        if (!muted) {
            mp4Viewer.setVolume(0, 0);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            tracker.fireEvent(TrackingEvent.MUTE, totalLength, currentPosition);
        }
    }

    /**
     * When muted, the volume is set from the system ratio, and muted becomes false only if that
     * ratio is above zero. For example, a silent device keeps muted true, the icon unchanged and
     * no UNMUTE fired. When not muted, the volume is simply refreshed to the current ratio.
     */
    private void unmute() {
        if (!muted) {
            float vol = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(vol, vol);
        } else {
            float vol = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(vol, vol);
            muted = vol > 0 ? false : true;
            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                tracker.fireEvent(TrackingEvent.UNMUTE, totalLength, currentPosition);
            }
        }
    }

    @Override
    public final void onPlayerStateChanged(final int state) {
        Log.d(TAG, "onStateInUiThread: state = " + state);
        // State 3 with no progress yet just clears resumeScheduled. After some progress, the
        // player is sought back to currentPosition: after 100 ms if its target state is also 3,
        // otherwise resumeScheduled is raised.
        if (state == 3) {
            if (currentPosition == 0) {
                resumeScheduled = false;
            } else {
                if (mp4Viewer.getTargetState() == 3) {
                    // wait 100 ms before resuming
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the state may have changed during the 100 ms
                            // delay. In that case the seek is skipped and resumeScheduled is left
                            // as it was.
                            if (playerState == 3) {
                                tracker.fireEvent(TrackingEvent.RESUME, totalLength,
                                        currentPosition);
                                Log.d(TAG, "onStateInUiThread: seekTo = " + currentPosition);
                                mp4Viewer.seekTo(currentPosition);
                                resumeScheduled = false;
                            }
                        }
                    }, 100);
                } else {
                    resumeScheduled = true;
                }
            }
        }
        // PAUSE is tracked only when the previous state was 3 and the new state is 8, 4, 7 or 6,
        // playback has not reached the end, and no resume is pending.
        if (playerState == 3 && !resumeScheduled) {
            if ((state == 8 || 
                    state == 4 ||
                    state == 7 || 
                    state == 6)
                    && totalLength != currentPosition) {
                tracker.fireEvent(TrackingEvent.PAUSE, totalLength, currentPosition);
            }
        }
        // State 5 marks the view as viewable for its full length. Unless clicked is already set,
        // it then calls onFinished once and restores orientation.
        if (state == 5) {
            tracker.updateViewable(true, totalLength, true);

            if (listener != null && !clicked) {
                clicked = true;
                listener.onFinished();
                setOrientation(true);
            }
        }
        playerState = state;
    }

    @Override
    public final void onProgress(int duration, int position) {
        Log.d(TAG, "onProgressInUiThread: totalLength = " + duration + "; currentPosition = "
                + position);
        totalLength = duration;
        // A position of 0 after progress has been recorded is ignored, so a reset player cannot
        // lower currentPosition, fire events again or reset the countdown. totalLength has still
        // been updated by this point.
        if (currentPosition != 0 && position == 0) {
            return;
        }
        if (currentPosition < position)
            currentPosition = position;
        if (totalLength > 0 && position > 0) {

            // Progress is the played fraction of the duration. Each callback within a quarter band
            // fires that band's event with the raw position. For example, 4000 of 10000 ms gives
            // 0.4 and fires FIRSTQUARTILE.
            float progress = 1f * (position * 1.0f / 1000) / (totalLength * 1f / 1000);// position
                                                                                       // msec /
                                                                                       // video
                                                                                       // length
                                                                                       // msec
            if (progress >= 0.25f && progress < 0.5f) {
                tracker.fireEvent(TrackingEvent.FIRSTQUARTILE, totalLength, position);
                if (!firstQuartileReported) {
                    firstQuartileReported = true;
                }
            } else if (progress >= 0.5f && progress < 0.75f) {
                tracker.fireEvent(TrackingEvent.MIDPOINT, totalLength, position);
                if (!midpointReported) {
                    midpointReported = true;
                }
            } else if (progress >= 0.75f && progress <= 1.0f) {
                tracker.fireEvent(TrackingEvent.THIRDQUARTILE, totalLength, position);
                if (!thirdQuartileReported) {
                    thirdQuartileReported = true;
                }
            }
        }
        // The first progress callback, rather than window visibility, records view creation and
        // the shown time, both at position 0.
        if (!createViewReported) {
            createViewReported = true;
            tracker.fireEvent(VastErrorReporter.TrackingEvent.CREATE_VIEW, totalLength, 0);
            tracker.onAdShown(totalLength, 0);
            AdConfig.recordAdShown(adId, adInfo.getPosition(), System.currentTimeMillis());
        }
        // Progress events go to the tracker only while the previous state is 3 or 5.
        if (playerState == 3 ||
                playerState == 5) {
            tracker.fireProgressEvents(duration, position);
        }
        if (position != 0) {
            // Remaining seconds round up unless playback sits exactly at the end. For example,
            // duration 15000 and position 1200 give 13800 / 1000 = 13, plus 1, so the text shows
            // 14s; at position 15000 it shows 0s.
            int leftTime = (duration - position) / 1000;
            if (duration != position) {
                leftTime += 1;
            }
            secondsText.setText(String.format("%ds", leftTime));
        }
    }

    /**
     * Makes sure GET_VIEW, config.startLoading and onImpression happen only the first time the
     * window becomes visible.
     */
    private boolean firstWindowVisible = true;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        if (visibility == VISIBLE && firstWindowVisible) {
            firstWindowVisible = false;
            splashAd.reportEventWithVideoAndApp(AdEvent.GET_VIEW, 0, 0, 0, null,
                    String.valueOf(adInfo.getSourceType()));
            if (config != null) {
                config.startLoading();
            }
            if (listener != null) {
                listener.onImpression();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Orientation is also restored on detach, so leaving without a button press or completion
        // still resets it.
        setOrientation(true);
    }

    @Override
    public final void destroy() {
        Log.d(TAG, "destroy: ");
        if (mp4Viewer != null) {
            // Stops the player before releasing it.
            mp4Viewer.stop();
            mp4Viewer.release();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
        if (hasLearnMore()) {
            learnMoreButton.setVisibility(View.VISIBLE);
        } else {
            learnMoreButton.setVisibility(View.GONE);
        }
        sponsoredView.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // If the container has no layout params yet, fresh MATCH_PARENT by WRAP_CONTENT params are
        // used.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(0, DimensionUtils.dpToPx(111, getContext()), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoContainer.setLayoutParams(layoutParams);
    }
}
