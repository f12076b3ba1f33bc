/*
 * Shows a full-screen brand splash video ad with a background image and skip, learn-more, mute and
 * countdown controls, and reports its lifecycle as VAST tracking and ad events. initialize must
 * succeed before the view is shown or clicked, because it stores the ad, config and
 * VastErrorReporter that the click, visibility and player callbacks use without null checks. After
 * that, the embedded Mp4Viewer drives the view by calling onStateChanged and onProgressChanged.
 * These callbacks share currentPosition, duration and playerState with onClick and the mute
 * helpers. Clicks, player completion and the first visibility are passed to the
 * SplashActionListener given to setListener.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants;
import com.us.api.BrandSplashAd;
import com.us.api.R;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;

import java.util.HashMap;
import java.util.Locale;

public class BrandSplashVideoView extends BrandSplashViewBase implements View.OnClickListener, AdListener {

    private static final String LOG_TAG2 = BrandSplashAd.class.getSimpleName() + " : " + BrandSplashVideoView.class.getSimpleName();
    private BrandSplashAd splashAd;
    private BrandSplashAd.SplashActionListener listener;
    private ImageView backgroundImage;
    private Mp4Viewer videoPlayer;
    private TextView skipButton;
    private TextView secondsText;
    private TextView learnMoreButton;
    private RelativeLayout secondsLayout;
    private TextView sponsoredText;
    private ImageButton muteButton;
    /**
     * True while the player volume is zero. initialize sets it to true, and it decides which way
     * the mute button toggles.
     */
    private boolean muted;
    /**
     * Last state reported by the player. onStateChanged compares the new state against it before
     * overwriting it, and 3 is treated as playing.
     */
    private int playerState;
    private AdInfo adConfig;
    private String adId;
    private VastAd adInfo;
    private VastErrorReporter vastAgent;
    /**
     * Furthest playback position seen, in milliseconds. It only grows, so a rewind to 0 is not
     * recorded, and it is the point seekTo returns to on resume.
     */
    private int currentPosition;
    /**
     * Total length from the latest progress callback. Every tracking event is sent with duration
     * and currentPosition.
     */
    private int duration;
    /**
     * Set when playback returns to state 3 mid-video while the player's target state is not 3.
     * While it is set, PAUSE tracking is suppressed.
     */
    private boolean pendingStart;
    /**
     * Set by a skip or learn-more click and by the first completion, so onFinished fires at most
     * once and never after a click.
     */
    private boolean clicked;
    private boolean skipped;
    /**
     * Guards the one-time creative-view, full-screen and shown reports in onProgressChanged.
     */
    private boolean createSent;

    public BrandSplashVideoView(Context context) {
        this(context, null);
    }

    public BrandSplashVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandSplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.brand_splash_video, this);

        backgroundImage = (ImageView) findViewById(R.id.background_image_view);
        videoPlayer = (Mp4Viewer) findViewById(R.id.mp4_viewer);
        skipButton = (TextView) findViewById(R.id.button_skip);
        secondsText = (TextView) findViewById(R.id.button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
        secondsLayout = (RelativeLayout) findViewById(R.id.sponsored_seconds_layout);
        sponsoredText = (TextView) findViewById(R.id.sponsored_view);
        muteButton = (ImageButton) findViewById(R.id.button_mute_unmute);

        learnMoreButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Consumes every touch on the video, so tapping the video does nothing and only the
        // buttons act.
        videoPlayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Keeps the mute state in step with the device volume: a ratio of 0 mutes, and any other
        // ratio is reapplied as the player volume.
        videoPlayer.setOnSystemVolumeChangedListener(new AdListener() {
            @Override
            public void onSystemVolumeChanged() {
                float volumeRatio = DimensionUtils.getCurrentVolume(getContext())
                        / DimensionUtils.getMaxVolume(getContext());
                if (volumeRatio == 0.0f) {
                    mute();
                } else {
                    unmute();
                }
            }
        });

        // Reports player errors with the MediaPlayer what code. Before initialize, splashAd is
        // still null, so nothing is reported.
        videoPlayer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (splashAd != null) {
                    splashAd.reportEvent(AdConstants.AdEvent.BS_PLAYBACK_ERROR, what, 0L);
                }

                return false;
            }
        });
    }

    @Override
    public final void pause() {
        if (videoPlayer != null)
            videoPlayer.stop();
    }

    @Override
    public final void resume() {
        if (videoPlayer != null)
            videoPlayer.resume();
    }

    @Override
    public Activity getActivity() {
        return splashAd != null ? splashAd.getActivity() : null;
    }

    @Override
    public BrandSplashAd getSplashAd() {
        return splashAd;
    }

    public void setListener(BrandSplashAd.SplashActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false if adConfig, resources or adInfo is null, if the file that resources maps from
     * the video URL is not on disk, or if the player rejects that file. Fields assigned before a
     * failing check stay assigned. splashAd must be non-null, because its sound setting is read
     * further down.
     */
    public final boolean initialize(
            BrandSplashAd splashAd, String adId, AdInfo adConfig,
            HashMap<String, String> resources, VastAd adInfo) {

        if (adConfig == null || resources == null || adInfo == null) {
            return false;
        }

        this.splashAd = splashAd;
        this.adConfig = adConfig;
        this.adId = adId;

        /* begin vast related */
        this.adInfo = adInfo;
        this.vastAgent = new VastErrorReporter(adInfo);
        /* end vast related */

        String localVideoPath = resources.get(adConfig.getVideoUrl());
        if (!DimensionUtils.fileExists(localVideoPath)) {
            return false;
        }

        // Background failures are only logged. The ad's background file is tried first, then the
        // file under the default-background key; otherwise the image stays empty.
        try {
            String bgLandscapeBitmap = resources.get(adConfig.getBackgroundUrl());
            if (DimensionUtils.fileExists(bgLandscapeBitmap)) {
                backgroundImage.setImageBitmap(BitmapFactory.decodeFile(bgLandscapeBitmap));
            } else {
                String bgDefaultBitmap = resources.get("key_default_background_bitmap");
                if (DimensionUtils.fileExists(bgDefaultBitmap)) {
                    backgroundImage.setImageBitmap(BitmapFactory.decodeFile(bgDefaultBitmap));
                }
            }
        } catch (Throwable e) {
            Log.d(LOG_TAG2, "build: " + e.getMessage());
        }

        if (!videoPlayer.setDataSource(localVideoPath)) {
            return false;
        }

        // The player starts silent and sends its state and progress callbacks to this view. muted
        // matches the zero volume, so the first mute-button press unmutes.
        videoPlayer.setSupportAudio(true);
        videoPlayer.setDuration((int) this.adInfo.getFetchTime());
        videoPlayer.setVolume(0, 0);
        videoPlayer.setMp4StateListener(this);
        videoPlayer.setMp4ProgressListener(this);
        muted = true;

        // The learn-more button is shown only when there is a click-through URL. Its label falls
        // back from the ad's text to the string resource, and to the literal if that lookup
        // throws.
        boolean hasClickThrough = !TextUtils.isEmpty(this.adInfo.getClickThrough());
        if (hasClickThrough) {
            String buttonText = adInfo.getButtonText();
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = "LEARN MORE";
                try {
                    buttonText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreButton.setText(buttonText);
            learnMoreButton.setVisibility(VISIBLE);
        } else {
            learnMoreButton.setVisibility(GONE);
        }

        // Shows one more than the whole seconds reported, so 14 becomes "15s". onProgressChanged
        // overwrites this once progress is non-zero.
        int seconds = DimensionUtils.getVideoDurationSeconds(localVideoPath);
        secondsText.setText(String.format(Locale.getDefault(), "%ds", seconds + 1));

        // Without hardware keys and with sound off, skip and mute are pushed down by the status
        // bar height.
        if (!splashAd.isSoundEnabled() && hasNoHardwareKeys()) {
            int statusBarHeight = getStatusBarHeight();
            RelativeLayout.LayoutParams skipParams = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
            if (skipParams != null) {
                skipParams.setMargins(skipParams.leftMargin, skipParams.topMargin + statusBarHeight, skipParams.rightMargin, skipParams.bottomMargin);
            }

            RelativeLayout.LayoutParams muteParams = (RelativeLayout.LayoutParams) muteButton.getLayoutParams();
            if (muteParams != null) {
                muteParams.setMargins(muteParams.leftMargin, muteParams.topMargin + statusBarHeight, muteParams.rightMargin, muteParams.bottomMargin);
            }
        }

        // With hardware keys, the bottom margins of learn-more and the countdown shrink by the
        // navigation bar height. A margin can go negative, for example 20 - 138 = -118.
        if (!hasNoHardwareKeys()) {
            int navigationBarHeight = getNavigationBarHeight();
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) learnMoreButton.getLayoutParams();
            if (buttonParams != null) {
                buttonParams.setMargins(buttonParams.leftMargin, buttonParams.topMargin, buttonParams.rightMargin, buttonParams.bottomMargin - navigationBarHeight);
            }

            RelativeLayout.LayoutParams secondsParams = (RelativeLayout.LayoutParams) secondsLayout.getLayoutParams();
            if (secondsParams != null) {
                secondsParams.setMargins(secondsParams.leftMargin, secondsParams.topMargin, secondsParams.rightMargin, secondsParams.bottomMargin - navigationBarHeight);
            }
        }

        return true;
    }

    private void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip stops playback and notifies the listener on every press, but records and reports
        // the skip only once.
        if (id == R.id.button_skip) {
            pauseVideo();
            if (listener != null) {
                listener.onSkip();
            }

            // Marks the ad as acted on, so a later completion does not also call onFinished.
            clicked = true;
            if (!skipped) {
                AdConfig.recordSkipAdClick(adId, adConfig.getPosition(), System.currentTimeMillis());
                splashAd.reportEventWithVideoAndApp(AdConstants.AdEvent.BS_SKIP, 0, currentPosition, duration, null, String.valueOf(adConfig.getAppId()));
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.SKIP, duration, currentPosition);
                skipped = true;
            }


        } else if (id == R.id.button_learn_more) {
            // Learn more stops playback, but reports the click only once initialize has created
            // vastAgent. clicked is set either way.
            pauseVideo();
            if (vastAgent != null) {
                if (listener != null) {
                    listener.onClick();
                }
                vastAgent.persistAdInfo(getContext());
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, duration, currentPosition);
                splashAd.reportEventWithVideoAndApp(AdConstants.AdEvent.CLICKED, 0, currentPosition, duration, null, String.valueOf(adConfig.getAppId()));
            }
            clicked = true;
        } else if (id == R.id.button_mute_unmute) {
            // mute toggling only while the video is playing (state 3)
            boolean prepared = playerState == 3;
            if (prepared) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        }
    }

    /**
     * Does nothing when already muted, so repeated zero-volume callbacks fire MUTE only once.
     */
    private void mute() {
        if (!muted) {
            videoPlayer.setVolume(0, 0);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            vastAgent.fireEvent(VastErrorReporter.TrackingEvent.MUTE, duration, currentPosition);
        }
    }

    /**
     * Applies the device volume ratio to the player. From the muted state, muted stays set when
     * the ratio is zero, so the icon and the UNMUTE event change only when sound is audible. When
     * already unmuted, it just reapplies the ratio.
     */
    private void unmute() {
        if (!muted) {
            float volume = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            videoPlayer.setVolume(volume, volume);
        } else {
            float volume = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            videoPlayer.setVolume(volume, volume);
            muted = volume <= 0.0f;
            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.UNMUTE, duration, currentPosition);
            }
        }
    }

    /**
     * Runs for each player state change. playerState keeps the previous state until the last line,
     * so the checks below compare the old state with the new one.
     */
    @Override
    public final void onStateChanged(final int state) {
        Log.d(LOG_TAG2, "onStateInUiThread: state = " + state);
        if (state == 3) {
            // A start with no progress yet clears pendingStart directly.
            if (currentPosition == 0) {
                pendingStart = false;
            } else {
                // Resuming mid-video: if the target state is also 3, it waits 100 ms and then, if
                // the player is still playing, reports RESUME and seeks back to the saved position
                // (for example 7400 ms). Otherwise it defers by setting pendingStart.
                if (videoPlayer.getTargetState() == 3) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playerState == 3) {
                                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.RESUME, duration, currentPosition);
                                Log.d(LOG_TAG2, "onStateInUiThread: seekTo = " + currentPosition);
                                videoPlayer.seekTo(currentPosition);
                                pendingStart = false;
                            }
                        }
                    }, 100);
                } else {
                    pendingStart = true;
                }
            }
        }

        // Leaving the playing state for state 8, 4, 7 or 6 reports PAUSE, unless the position
        // equals the duration, which means the video has reached its end.
        if (playerState == 3 && !pendingStart) {
            if (state == 8
                    || state == 4
                    || state == 7
                    || state == 6) {
                if (duration != currentPosition) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, duration, currentPosition);
                }
            }
        }

        // State 5 marks the video as viewable to the end, and finishes the ad unless a click or an
        // earlier finish already set clicked.
        if (state == 5) {
            vastAgent.updateViewable(true, duration, true);
            if (listener != null && !clicked) {
                clicked = true;
                this.listener.onFinished();
            }
        }
        playerState = state;
    }

    private boolean firstQuartileReported = false;
    private boolean midpointReported = false;
    private boolean thirdQuartileReported = false;

    /**
     * Runs for each progress tick. The duration parameter shadows the field, so this.duration
     * refers to the stored copy.
     */
    @Override
    public final void onProgressChanged(int duration, final int currentPosition) {
        Log.d(LOG_TAG2, "onProgressInUiThread: totalLength = " + duration + "; currentPosition = " + currentPosition);
        this.duration = duration;
        // A drop back to 0 after real progress is ignored entirely, which keeps the countdown and
        // tracking at the last position.
        if (this.currentPosition != 0 && currentPosition == 0) {
            return;
        }

        if (this.currentPosition < currentPosition) {
            this.currentPosition = currentPosition;
        }


        // Quartile bands come from position over duration. For example, 3000 of 10000 ms gives 0.3
        // and fires FIRSTQUARTILE; 0.5 up to but not including 0.75 fires MIDPOINT; 0.75 through 1
        // fires THIRDQUARTILE. The event fires on every tick inside its band.
        float timeProgress;
        if (this.duration > 0 && currentPosition > 0) {
            float time = currentPosition * 1.0f / 1000;
            float totalTime = this.duration * 1.0f / 1000;
            timeProgress = time / totalTime;
            if (timeProgress >= 0.25f && timeProgress < 0.5f) {
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.FIRSTQUARTILE, this.duration, currentPosition);
                if (!firstQuartileReported) {
                    firstQuartileReported = true;
                }
            } else if (timeProgress >= 0.5f && timeProgress < 0.75f) {
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.MIDPOINT, this.duration, currentPosition);
                if (!midpointReported) {
                    midpointReported = true;
                }
            } else if (timeProgress >= 0.75f && timeProgress <= 1) {
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.THIRDQUARTILE, this.duration, currentPosition);
                if (!thirdQuartileReported) {
                    thirdQuartileReported = true;
                }
            }
        }

        // The first tick that passes the zero check sends the creative-view, full-screen and shown
        // reports at position 0, and records the showing for this ad position.
        if (!createSent) {
            createSent = true;
            vastAgent.fireEvent(VastErrorReporter.TrackingEvent.CREATE_VIEW, this.duration, 0);
            vastAgent.fireEvent(VastErrorReporter.TrackingEvent.FULL_SCREEN, this.duration, 0);
            vastAgent.onAdShown(this.duration, 0);
            AdConfig.recordAdShown(adId, adConfig.getPosition(), System.currentTimeMillis());
        }

        // Progress events are sent only while the last state was playing (3) or finished (5).
        if (playerState == 3 || playerState == 5) {
            vastAgent.fireProgressEvents(duration, currentPosition);
        }

        // The countdown rounds the remaining time up: 15000 - 4200 = 10800 gives 10, plus 1, so it
        // shows "11s". At the exact end it shows "0s".
        if (currentPosition != 0) {
            int showSeconds = (duration - currentPosition) / 1000;
            if (duration != currentPosition) {
                showSeconds += 1;
            }
            secondsText.setText(String.format(Locale.getDefault(), "%ds", showSeconds));
        }
    }

    /**
     * Makes the GET_VIEW report, the loading start and the impression happen only the first time
     * the window becomes visible.
     */
    private boolean needsGetView = true;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(LOG_TAG2, "onWindowVisibilityChanged: visibility = " + visibility);

        // splashAd and adConfig are read without null checks, so initialize must have run before
        // the view is shown.
        if (visibility == VISIBLE && needsGetView) {
            needsGetView = false;
            this.splashAd.reportEventWithVideoAndApp(AdConstants.AdEvent.GET_VIEW, 0, 0, 0, null, String.valueOf(adConfig.getAppId()));
            if (adInfo != null) {
                adInfo.startLoading();
            }
            if (listener != null) {
                listener.onImpression();
            }
        }
    }

    @Override
    public final void destroy() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
    }
}
