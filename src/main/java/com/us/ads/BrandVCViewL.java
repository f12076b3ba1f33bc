/*
 * Plays a landscape video ad inside a layout whose overlay controls (skip, countdown, learn more,
 * mute, progress, sponsored label, replay) are shown, hidden and positioned by per-view rules from
 * an AdConfigHolder. bindAd must run first: it stores the loader, ad and tracking reporter, points
 * the Mp4Viewer at the video (through a caching proxy when one exists) and registers this view for
 * player state and progress callbacks. onPlayerStateChanged and onProgress then drive the shared
 * position, duration and state fields, which decide tracking events, the countdown, stall
 * detection and the end-of-video layout. Clicks, system volume changes and window visibility feed
 * back into the same fields and the listener.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants;
import com.us.api.R;
import com.us.api.SplashAdLoader;
import com.us.imp.proxy.ProxyServer;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;

public class BrandVCViewL extends BrandVCViewBase implements View.OnClickListener, AdListener {

    /**
     * Joins the loader's and this class's simple names so log lines from both read as one source.
     */
    private static final String TAG = SplashAdLoader.class.getSimpleName() + " : " +
            BrandVCViewL.class.getSimpleName();

    private TextView skipButton;
    private TextView countDownView;
    private TextView learnMoreButton;
    private ProgressBar progressBar;
    private TextView sponsoredView;
    private ImageButton muteButton;
    private RelativeLayout replayLayout;
    private View shadowView;
    private View coverView;
    private AspectRatioRelativeLayout aspectRatioLayout;


    private Mp4Viewer mp4Viewer;

    private SplashAdLoader videoAd;
    private AdInfo adConfig;
    private SplashAdLoader.SplashListener listener;


    /**
     * Guards the SKIP tracking event and BS_SKIP report so they are sent at most once, even if
     * skip is tapped again.
     */
    private boolean skipReported;
    private com.us.ads.VastAd adItem;
    private boolean muted;

    private String videoId;
    private String videoUrl;

    /**
     * Last state passed to onPlayerStateChanged; 0 until the first callback. States are compared
     * by number only (1, 3, 4, 5 and others).
     */
    private int playbackState;
    /**
     * Total length in ms as last reported by onProgress; 0 until the first progress callback,
     * which resume() relies on.
     */
    private int duration;
    /**
     * Whole seconds used for the countdown and the skip threshold; set in bindAd, or derived from
     * duration in onProgress if still 0.
     */
    private int durationSeconds = 0;


    /**
     * Posted 100 ms after the player reaches state 3 mid-video; if it is still in state 3 it fires
     * RESUME and seeks back to the saved position.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackState == 3) {
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.RESUME, duration, currentPosition);
                Log.d(TAG, "onStateInUiThread: seekTo = " + currentPosition);
                mp4Viewer.seekTo(currentPosition);
                buffering = false;
            }
        }
    };

    private Runnable progressTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 4 s after the player enters state 1; only ends the ad if it is still in that
            // state and nothing reset lastActionTime in the meantime.
            if (playbackState == 1) {
                if (System.currentTimeMillis() - lastActionTime >= 4000) {
                    if (listener != null) listener.onEnd();
                }
            }
        }
    };


    /**
     * Playback position in ms, only ever advanced by accepted onProgress values or reset to 0 by
     * replay.
     */
    private int currentPosition;
    /**
     * Set when state 3 arrives mid-video without a pending resume seek; while true, pause tracking
     * in onPlayerStateChanged is suppressed.
     */
    private boolean buffering;
    /**
     * Timestamp of the last progress change or play/stop call; both 4 s stall checks measure from
     * it.
     */
    private long lastActionTime = 0;

    private int lastPosition;

    private boolean firstQuartileReached = false;
    private boolean midpointReached = false;
    private boolean thirdQuartileReached = false;

    /**
     * Ensures the impression work in onWindowVisibilityChanged happens only on the first time the
     * window becomes visible.
     */
    private boolean firstVisibility = true;
    /**
     * Set on the first accepted progress so CREATE_VIEW and onAdShown fire once.
     */
    private boolean viewCreated;

    private AdConfigHolder viewConfig;
    private VastErrorReporter vastAgent;
    private ImageView backgroundView;
    private View.OnClickListener viewClickListener;

    Context context;

    /**
     * Falls back to a default AdConfigHolder so every applyViewRule call below has rules to read.
     */
    public BrandVCViewL(Context context, AdConfigHolder adConfigHolder) {
        super(context);
        this.context = context;
        if (adConfigHolder != null) {
            this.viewConfig = adConfigHolder;
        } else {
            this.viewConfig = new AdConfigHolder();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.brand_vc_video_landscape, this);
        // Consumes touches reaching the root so they don't fall through to views beneath; child
        // views still receive their clicks first.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backgroundView = (ImageView) findViewById(R.id.brand_vc_mp4_viewer_bg);
        mp4Viewer = (Mp4Viewer) findViewById(R.id.brand_vc_mp4_viewer);
        skipButton = (TextView) findViewById(R.id.button_skip);
        countDownView = (TextView) findViewById(R.id.brand_vc_button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = (TextView) findViewById(R.id.brand_vc_sponsored_view);
        muteButton = (ImageButton) findViewById(R.id.brand_vc_button_mute_unmute);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_vc_replay_layout);
        coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(R.id.brand_vc_mp4_viewer_shadow);
        aspectRatioLayout = (AspectRatioRelativeLayout) findViewById(R.id.brand_vc_mp4_viewer_container);

        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);
        // When the system volume changes, a zero ratio mutes the ad through destroy() and any
        // other ratio goes through release(), which may unmute it.
        mp4Viewer.setOnSystemVolumeChangedListener(new AdListener() {
            @Override
            public void onSystemVolumeChanged() {
                float volume = DimensionUtils.getCurrentVolume(getContext())
                        / DimensionUtils.getMaxVolume(getContext());
                if (volume == 0) {
                    destroy();
                } else {
                    release();
                }
            }
        });
        // Reports the player error code to the loader; returning false tells MediaPlayer the error
        // was not handled here.
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videoAd != null) videoAd.reportStatus(AdConstants.AdEvent.BS_PLAYBACK_ERROR, what, 0);
                return false;
            }
        });
    }

    @Override
    public void pause() {
        Log.d(TAG, "onPause: ");
        stopPlayback();
    }

    @Override
    public void resume() {
        Log.d(TAG, "onResume: ");
        // The ad's getFetchTime value is the same figure passed to setDuration in bindAd and acts
        // here as the end point in ms.
        long duration1 = 0;
        if (adItem != null)
            duration1 = adItem.getFetchTime();
        // Restarts playback if no progress was ever reported or the saved position is short of the
        // end; e.g. end 15000 and position 9000 resumes, position 15000 shows the end layout
        // instead.
        if (duration == 0 || currentPosition < duration1) {
            startPlayback();
        } else if (currentPosition > 0 && currentPosition >= duration1) {
            // Same end-of-video layout as state 5 in onPlayerStateChanged, and the listener is
            // told the ad ended.
            applyViewRule(replayLayout, viewConfig.ruleSeven, VISIBLE);
            applyViewRule(muteButton, viewConfig.ruleTwo, GONE);
            applyViewRule(skipButton, viewConfig.ruleSix, GONE);
            if (hasClickThrough()) {
                applyViewRule(learnMoreButton, viewConfig.ruleOne, VISIBLE);
            }
            applyViewRule(countDownView, viewConfig.ruleFive, GONE);
            shadowView.setVisibility(VISIBLE);

            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    public void setListener(SplashAdLoader.SplashListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false without binding if the ad config, data map or ad item is null, or if the
     * player rejects the data source.
     */
    public final boolean bindAd(SplashAdLoader splashAdLoader, String vid,
                                final AdInfo adConfig, final HashMap<String, String> data,
                                com.us.ads.VastAd adItem, String lockPkg) {
        if (adConfig == null || data == null || adItem == null)
            return false;

        this.videoAd = splashAdLoader;
        this.adConfig = adConfig;
        this.videoId = vid;
        this.adItem = adItem;
        vastAgent = new VastErrorReporter(this.adItem);
        vastAgent.setLockPkg(lockPkg);

        // The value stored under the config's cache key is kept and later used to derive
        // durationSeconds.
        final String firstFrameBitmapKey = data.get(adConfig.getCacheKey());
        String videoUrl = this.adItem.getVideoUrl(getContext());
        ProxyServer proxyServer = DimensionUtils.getProxyServer(getContext());
        // With a proxy, the player streams through the proxy URL and this view receives cache
        // progress in onCacheAvailable.
        if (proxyServer != null) {
            proxyServer.registerCacheListener(this, videoUrl);
            String proxyUrl = proxyServer.getProxyUrl(videoUrl);
            Log.d(TAG, "Use proxy url " + proxyUrl + " instead of original " +
                    "url " + videoUrl);
            videoUrl = proxyUrl;
        }

        if (!mp4Viewer.setDataSource(videoUrl)) {
            // The cache listener is removed again on failure, since no playback will follow.
            if (proxyServer != null) proxyServer.unregisterCacheListener(this);
            return false;
        }
        this.videoUrl = firstFrameBitmapKey;

        mp4Viewer.setSupportAudio(true);
        mp4Viewer.setDuration((int) this.adItem.getFetchTime());
        // Playback always starts silent; release() later unmutes based on the system volume.
        mp4Viewer.setVolume(0f, 0f);
        muted = true;
        if (!muted) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
        } else {
            muteButton.setImageResource(R.drawable.brand_volume_off);
        }
        // From here on this view receives onPlayerStateChanged and onProgress.
        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);

        if (hasClickThrough()) {
            String btnText = this.adItem.getButtonText();
            // Empty ad text falls back to the string resource, or the literal text if that lookup
            // throws.
            if (TextUtils.isEmpty(btnText)) {
                btnText = "LEARN MORE";
                try {
                    btnText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                    //do nothing here
                }
            }
            learnMoreButton.setText(btnText);
        }

        durationSeconds = DimensionUtils.getDurationSeconds(firstFrameBitmapKey);
        countDownView.setText("");

        // A rule duration of -1 for replay and learn more is replaced by durationSeconds before
        // the rules are applied below.
        if (viewConfig.ruleSeven.durationMs == -1) {
            viewConfig.ruleSeven.durationMs = durationSeconds;
        }

        if (viewConfig.ruleOne.durationMs == -1) {
            viewConfig.ruleOne.durationMs = durationSeconds;
        }

        // Initial layout: replay and learn more are hidden, the rest are requested visible; since
        // currentPosition is 0 here, a VISIBLE request only shows views whose rule threshold is 0
        // or less.
        applyViewRule(replayLayout, viewConfig.ruleSeven, GONE);
        applyViewRule(learnMoreButton, viewConfig.ruleOne, GONE);
        applyViewRule(muteButton, viewConfig.ruleTwo, VISIBLE);
        applyViewRule(progressBar, viewConfig.ruleThree, VISIBLE);
        applyViewRule(sponsoredView, viewConfig.ruleFour, VISIBLE);
        applyViewRule(skipButton, viewConfig.ruleSix, VISIBLE);
        applyViewRule(countDownView, viewConfig.ruleFive, VISIBLE);

        // Decodes the blurred first-frame bitmap off the main thread; any failure leaves the
        // background unchanged.
        ThreadUtils.executeTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = DimensionUtils.decodeBitmap(data.get("key_first_frame_bitmap_blured"));
                } catch (Throwable e) {
                    //do nothing here
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null && result instanceof Bitmap) {
                    // setBackground exists only from API 16; older versions use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundView.setBackground(new BitmapDrawable((Bitmap) result));
                    } else {
                        backgroundView.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
                    }
                }
            }
        });

        return true;
    }

    /**
     * Applies a view rule: a VISIBLE request only shows the view once playback reached the rule's threshold.
     */
    private void applyViewRule(View view, AdConfigHolder.ConfigRule configRule, int defaultVisibility) {
        // Null view or rule leaves the view untouched.
        if (view == null || configRule == null) return;
        if (configRule.enabled) {
            if (defaultVisibility == VISIBLE) {
                // A VISIBLE request never hides the view; it only shows it once currentPosition
                // (ms) reaches durationMs, e.g. threshold 5000 shows it from the first progress at
                // or past 5 s.
                if (currentPosition >= configRule.durationMs)
                    view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(defaultVisibility);
            }
            // The cast requires the view's parent to be a RelativeLayout; missing params skip the
            // margin step.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (params == null) return;

            // Each limit of -1 keeps the margin already in the layout; any other value replaces
            // it.
            int marginLeft = configRule.limitA != -1 ? configRule.limitA : params.leftMargin;
            int marginRight = configRule.limitB != -1 ? configRule.limitB : params.rightMargin;
            int marginTop = configRule.limitC != -1 ? configRule.limitC : params.topMargin;
            int marginBottom = configRule.limitD != -1 ? configRule.limitD : params.bottomMargin;

            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        } else {
            // A disabled rule hides the view whatever visibility was requested.
            view.setVisibility(GONE);
        }
    }

    private boolean hasClickThrough() {
        // Requires bindAd to have set adItem; an empty or null click-through URL means no
        // learn-more action.
        return !TextUtils.isEmpty(adItem.getClickThrough());
    }

    @Override
    public void onClick(View view) {
        // The external click listener sees every click, before the view-specific handling below.
        if (viewClickListener != null) viewClickListener.onClick(view);
        final int nId = view.getId();
        if (nId == R.id.button_skip) {
            // Skip works at once when the loader allows breaking, otherwise only after
            // durationSeconds; e.g. 15 s allows it from position 15000 ms.
            if (videoAd.isBreakEnabled() || (currentPosition >= (durationSeconds * 1000))) {
                if (listener != null) {
                    listener.onSkip();
                }
                if (!skipReported) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.SKIP, duration, currentPosition);
                    videoAd.reportStatus(AdConstants.AdEvent.BS_SKIP, 0, currentPosition);
                    skipReported = true;
                }
                stopPlayback();
            }
        } else if (nId == R.id.brand_vc_button_learn_more) {
            handleClick();
        } else if (nId == R.id.brand_vc_button_mute_unmute) {
            // Mute toggling is ignored unless the player is in state 3.
            boolean mVPlayerPrepared = (playbackState == 3);
            if (mVPlayerPrepared) {
                if (muted) {
                    release();
                } else {
                    destroy();
                }
            }
        } else if (nId == R.id.brand_vc_replay_button) {
            // Drops any pending resume seek so it cannot jump the replay back to the old position.
            removeCallbacks(seekRunnable);
            // With the position reset to 0, onProgress again accepts only a first position of 500
            // ms or less, and state 3 will not schedule a seek.
            currentPosition = 0;
            coverView.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            startPlayback();
            applyViewRule(replayLayout, viewConfig.ruleSeven, GONE);
            applyViewRule(learnMoreButton, viewConfig.ruleOne, GONE);
            applyViewRule(muteButton, viewConfig.ruleTwo, VISIBLE);

            if (listener != null) {
                listener.onReplay();
            }
        } else if (nId == R.id.brand_vc_mp4_viewer && videoAd.isMarked()) {
            handleClick();
        }
    }

    @Override
    public void setOnViewClickListener(View.OnClickListener listener) {
        viewClickListener = listener;
    }

    private void handleClick() {
        if (hasClickThrough()) {

            // Tracking and listener calls need vastAgent, so they are skipped if bindAd never
            // succeeded.
            if (vastAgent != null) {
                if (listener != null) {
                    listener.onClick(adItem.getClickThrough());
                }
                // Ad info is persisted only outside silent mode; click tracking and the CLICKED
                // report are sent either way.
                if (!videoAd.isSilentMode()) {
                    vastAgent.persistAdInfo(getContext());
                }
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, duration, currentPosition);
                videoAd.reportStatus(AdConstants.AdEvent.CLICKED, 0, currentPosition);
            }
            // Playback stops after a click-through for every ad type except 8.
            if (adConfig.getAdType() != 8) {
                stopPlayback();
            }
        }
    }

    private void startPlayback() {
        Log.d(TAG, "startMp4: ");
        if (mp4Viewer != null) mp4Viewer.resume();
        // Resetting lastActionTime restarts both 4 s stall checks so the resumed or stopped video
        // isn't ended at once.
        lastActionTime = System.currentTimeMillis();
    }

    private void stopPlayback() {
        Log.d(TAG, "stopMp4: ");
        if (mp4Viewer != null) mp4Viewer.stop();
        lastActionTime = System.currentTimeMillis();
    }


    @Override
    public final void destroy() {
        // Mutes only if currently unmuted, so MUTE is tracked once per transition; requires bindAd
        // to have created vastAgent.
        if (!muted) {
            mp4Viewer.setVolume(0f, 0f);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            vastAgent.fireEvent(VastErrorReporter.TrackingEvent.MUTE, duration, currentPosition);
        }
    }

    @Override
    public final boolean isPaused() {
        // Reports the mute flag, which destroy() sets and release() may clear.
        return muted;
    }

    @Override
    public final void release() {
        // When already unmuted, the player volume just follows the current system volume ratio.
        if (!muted) {
            float volume = DimensionUtils.getCurrentVolume(getContext())
                    / DimensionUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
        } else {
            float volume = DimensionUtils.getCurrentVolume(getContext())
                    / DimensionUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
            // Unmutes only if the system volume ratio is above 0; at 0 the ad stays muted and no
            // UNMUTE is fired.
            muted = !(volume > 0.0f);
            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.UNMUTE, duration, currentPosition);
            }
        }
    }

    @Override
    public final void onPlayerStateChanged(int state) {
        Log.d(TAG, "onStateInUiThread: state = " + state);
        // On state 3: at position 0 nothing needs restoring; mid-video with target state 3 a seek
        // is scheduled; otherwise buffering is flagged.
        if (state == 3) {
            if (currentPosition == 0) {
                buffering = false;
            } else if (mp4Viewer.getTargetState() == 3) {
                postDelayed(seekRunnable, 100);
            } else {
                buffering = true;
            }
        }

        if (state == 1) {
            postDelayed(progressTimeoutRunnable, 4 * 1000);
        }

        // Uses the previous playbackState (it is updated last), so this is true only when leaving
        // state 3 for 4, 6, 7 or 8 while not buffering.
        final boolean pauseTracking = playbackState == 3 && !buffering &&
                (state == 8
                        || state == 4
                        || state == 7
                        || state == 6);

        // PAUSE is not tracked at position 0, at the very end (position equal to duration), or
        // when the reporter says the ad is viewable.
        if (pauseTracking && duration != currentPosition) {
            if (currentPosition > 0 && !vastAgent.isViewable())
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, duration, currentPosition);
        }


        // State 5 marks the video viewable to the end, tells the listener it ended and switches to
        // the end-of-video layout.
        if ((state == 5)) {
            vastAgent.updateViewable(true, duration, true);
            if (listener != null) {
                listener.onEnd();
            }

            applyViewRule(replayLayout, viewConfig.ruleSeven, VISIBLE);
            applyViewRule(muteButton, viewConfig.ruleTwo, GONE);
            applyViewRule(skipButton, viewConfig.ruleSix, GONE);
            if (hasClickThrough()) {
                applyViewRule(learnMoreButton, viewConfig.ruleOne, VISIBLE);
            }
            applyViewRule(countDownView, viewConfig.ruleFive, GONE);
            shadowView.setVisibility(VISIBLE);
        }

        // Stored last so every check above compares the new state against the one before it.
        playbackState = state;
    }

    @Override
    public final void onProgress(int duration, int position) {
        this.duration = duration;
        if (durationSeconds == 0) {
            // Derived only if bindAd left it at 0; integer division truncates, e.g. duration 15900
            // ms gives 15.
            durationSeconds = (int) (long) Math.round(Long.valueOf(this.duration) / 1000);
        }
        // Positions must not go backwards, and the first accepted one must be near the start
        if (((currentPosition == 0) || (position >= currentPosition)) && (currentPosition != 0 || position <= 500)) {
            currentPosition = position;
            // A changed position resets the stall timer; the same position for 4 s ends the ad
            // unless the player is in state 4, where the timer is just restarted.
            if (lastPosition != position) {
                lastActionTime = System.currentTimeMillis();
                lastPosition = position;
            } else {
                if (System.currentTimeMillis() - lastActionTime >= 4 * 1000) {
                    if (playbackState == 4) {
                        lastActionTime = System.currentTimeMillis();
                    } else {
                        if (listener != null) listener.onEnd();
                    }
                }
            }
            final int durationLocal = this.duration;
            // Quartile events fire on every progress inside their band; e.g. duration 20000 and
            // position 6000 give 0.3, which fires FIRSTQUARTILE.
            if (durationLocal > 0 && position > 0) {
                final float currentTime = (float) position * 1.0f / 1000f;
                final float totalTime = (float) durationLocal * 1.0f / 1000f;
                final float percent = currentTime / totalTime;
                if (percent >= 0.25f && percent < 0.5f) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.FIRSTQUARTILE, durationLocal, position);
                    if (!firstQuartileReached) {
                        firstQuartileReached = true;
                    }
                } else if (percent >= 0.5f && percent < 0.75f) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.MIDPOINT, durationLocal, position);
                    if (!midpointReached) {
                        midpointReached = true;
                    }
                } else if (percent >= 0.75f && percent <= 1.0f) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.THIRDQUARTILE, durationLocal, position);
                    if (!thirdQuartileReached) {
                        thirdQuartileReached = true;
                    }
                }
            }

            if (!viewCreated) {
                viewCreated = true;
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.CREATE_VIEW, this.duration, 0);
                vastAgent.onAdShown(this.duration, 0);
            }
            // Progress events are forwarded only in states 3 and 5.
            if (playbackState == 3
                    || playbackState == 5) {
                vastAgent.fireProgressEvents(duration, position);
            }

            if (position != 0) {
                // Remaining whole seconds; e.g. durationSeconds 15 at position 4200 shows 11, and
                // 0 or below leaves the last text in place.
                int remainedSeconds = durationSeconds - position / 1000;
                if (remainedSeconds > 0) {
                    countDownView.setText(String.format("%d", remainedSeconds));
                    applyViewRule(countDownView, viewConfig.ruleFive, VISIBLE);
                }
            }

            // Progress bar range is the reported duration in ms, set only once it is known.
            if (this.duration > 0) {
                progressBar.setMax(this.duration);
                progressBar.setProgress(position);
            }
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        // The first time the window becomes visible: the loader gets GET_VIEW, the ad item starts
        // loading, the listener gets its impression and the stall timer restarts.
        if (visibility == VISIBLE && firstVisibility) {
            firstVisibility = false;
            videoAd.reportStatus(AdConstants.AdEvent.GET_VIEW, 0, 0);
            if (adItem != null) adItem.startLoading();
            if (listener != null) {
                listener.onImpression();
            }
            lastActionTime = System.currentTimeMillis();
        }
        // Reapplied on every visibility change; requires bindAd to have set videoAd.
        setVideoAspectRatio(videoAd.getVideoAspectRatio());
    }

    @Override
    public View getSkipView() {
        return skipButton;
    }

    @Override
    public View getMuteView() {
        return muteButton;
    }

    @Override
    public View getReplayView() {
        return replayLayout;
    }

    @Override
    public View getLearnMoreView() {
        return learnMoreButton;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public void setVideoAspectRatio(float ratio) {
        aspectRatioLayout.setAspectRatio(ratio);
    }

    @Override
    public View getCountDownView() {
        return countDownView;
    }

    @Override
    public VastErrorReporter getVastAgent() {
        return vastAgent;
    }

    @Override
    public final void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Once the proxy has the whole file cached, this view stops listening; errors while
        // unregistering are ignored.
        if (percentsAvailable == 100) {
            Log.d(TAG, "L==onCacheAvailable: " + percentsAvailable);
            try {
                DimensionUtils.getProxyServer(getContext()).unregisterCacheListener(this);
            } catch (Exception ex) {
                //do nothing here
            }
        }
    }

    @Override
    public final void onReady() {
        // Forwards the player's ready callback to the listener as the end of the ad.
        if (listener != null) {
            listener.onEnd();
        }
    }
}
