/*
 * Plays a splash video ad inside an inflated layout and keeps its controls and tracking in step
 * with playback. loadAd wires the VAST model, an optional local proxy URL and the player's
 * listeners. After that, the player's state and progress callbacks drive the controls, countdown,
 * progress bar and tracking events. position, duration and playerState are shared by those
 * callbacks, the click handler and applyConfig, which shows a control only once position has
 * reached its rule's threshold. Two 4000 ms stall checks can end the ad through the splash
 * listener. destroy and release only mute and unmute audio.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.api.R;
import com.us.api.SplashAdLoader;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;
import com.us.imp.proxy.ProxyServer;
import com.us.utils.AsyncTaskUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Splash video view that plays the com.us.ads.VastAd's video through Mp4Viewer. It shows or hides its
 * controls according to AdConfigHolder rules, sends tracking through VastErrorReporter and reports
 * status to SplashAdLoader. loadAd must succeed before the view is shown or clicked, because those
 * paths use adEventListener and vastAgent without null checks.
 */
public class BrandVCViewP extends BrandVCViewBase implements View.OnClickListener, AdListener {
    private static final String logTag =
            SplashAdLoader.class.getSimpleName() + " : " + BrandVCViewP.class.getSimpleName();

    Context context;
    private com.us.ads.VastAd adData;
    private AdInfo adLoader;
    private String adId;
    private SplashAdLoader.SplashListener playbackListener;
    private SplashAdLoader adEventListener;
    private AdConfigHolder viewConfig;
    private String videoPath;
    private View.OnClickListener viewClickListener;
    private ImageButton muteButton;
    private TextView skipButton;
    private TextView learnMoreButton;
    private RelativeLayout replayLayout;
    private TextView countdownView;
    private Mp4Viewer mp4Viewer;
    private ProgressBar progressBar;
    private View coverView;
    private View shadowView;
    private TextView sponsoredView;

    /**
     * True while player volume is zero; loadAd starts it true, destroy sets it, and release clears
     * it only when the device volume ratio is above zero.
     */
    private boolean muted;
    private boolean skipReported;
    /**
     * Last state passed to onPlayerStateChanged; it is stored at the end of that method, so
     * comparisons inside it see the previous state.
     */
    private int playerState;
    /**
     * Last accepted playback position in milliseconds; onProgress only lets it grow, except for
     * the reset to 0 on replay.
     */
    private int position;
    /**
     * Set from the first argument of onProgress and used as milliseconds, both for the quartile
     * ratio and as the progress bar maximum.
     */
    private int duration;
    /**
     * Countdown length in seconds, parsed from the channel entry in loadAd or derived from
     * duration on the first progress tick if still 0.
     */
    private int countdownSeconds = 0;
    /**
     * Set when state 3 arrives with a nonzero position while the player's target state is not yet
     * 3, so the next state-3 callback does the seek and pause tracking is held back meanwhile.
     */
    private boolean waitingForSeek;
    /**
     * Guards the one-time CREATE_VIEW, FULL_SCREEN and onAdShown reports on the first accepted
     * progress tick.
     */
    private boolean createViewReported;

    private VastErrorReporter vastAgent;
    /**
     * Posted 100 ms after state 3 to seek back to the stored position and fire RESUME; it does
     * nothing if the state has moved on by then.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public final void run() {
            if (playerState == 3) {
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.RESUME, duration, position);
                Log.d(logTag, "onStateInUiThread: seekTo = " + position);
                mp4Viewer.seekTo(position);
                BrandVCViewP.this.waitingForSeek = false;
            }
        }
    };
    /**
     * Posted 4000 ms after state 1; it ends the ad only if the player is still in state 1 and
     * neither a start, stop nor position change has reset lastToggleTime within those 4000 ms.
     */
    private Runnable loadingTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            if (playerState == 1
                    && System.currentTimeMillis() - lastToggleTime >= 4000) {
                if (playbackListener != null) {
                    playbackListener.onEnd();
                }
            }
        }
    };
    /**
     * Timestamp of the last start, stop, first visibility or position change, read by both stall
     * checks.
     */
    private long lastToggleTime = 0;
    /**
     * Previous raw progress value, so onProgress can tell a repeated position (a stall) from
     * movement.
     */
    private int lastReportedPosition = -1;
    private boolean firstQuartileReported = false;
    private boolean midpointReported = false;
    private boolean thirdQuartileReported = false;

    /**
     * Inflates the layout into this view, collects the controls and routes every click to onClick;
     * a null config is replaced by a default AdConfigHolder.
     */
    public BrandVCViewP(Context context, AdConfigHolder viewConfig) {
        super(context);

        this.context = context;
        final View view;
        if (null != viewConfig) {
            this.viewConfig = viewConfig;
        } else {
            this.viewConfig = new AdConfigHolder();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.brand_vc_video, this);

        // Consumes every touch on the root so touches never reach views behind the splash; clicks
        // still reach the children that have listeners.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mp4Viewer = (Mp4Viewer) view.findViewById(R.id.brand_vc_mp4_viewer);
        skipButton = (TextView) view.findViewById(R.id.button_skip);
        countdownView = (TextView) view.findViewById(R.id.brand_vc_button_seconds);
        learnMoreButton = (TextView) view.findViewById(R.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) view.findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = (TextView) view.findViewById(R.id.brand_vc_sponsored_view);
        muteButton = (ImageButton) view.findViewById(R.id.brand_vc_button_mute_unmute);
        replayLayout = (RelativeLayout) view.findViewById(R.id.brand_vc_replay_layout);
        coverView = view.findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = view.findViewById(R.id.brand_vc_mp4_viewer_shadow);

        view.findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);

        // A zero ratio of current to maximum system volume mutes the ad through destroy, any other
        // ratio unmutes it through release.
        mp4Viewer.setOnSystemVolumeChangedListener(new AdListener() {
            @Override
            public final void onSystemVolumeChanged() {
                if (DimensionUtils.getCurrentVolume(getContext())
                        / DimensionUtils.getMaxVolume(getContext()) == 0.0F) {
                    BrandVCViewP.this.destroy();
                } else {
                    BrandVCViewP.this.release();
                }
            }
        });
        // Reports the player error code to the loader if loadAd has run; returning false lets
        // MediaPlayer go on to its completion handling.
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                if (adEventListener != null) {
                    adEventListener.reportStatus(AdEvent.BS_PLAYBACK_ERROR, what, 0L);
                }
                return false;
            }
        });
    }

    @Override
    public final void pause() {
        Log.d(logTag, "onPause: ");

        // stop mp4 here
        stopVideo();
    }

    /**
     * Restarts playback when nothing has played yet (duration 0) or position is still before the
     * model's fetch time; otherwise it treats the ad as finished and shows the end-state controls.
     */
    @Override
    public final void resume() {
        Log.d(logTag, "onResume: ");

        long fetchTime = 0;
        if (adData != null) {
            fetchTime = adData.getFetchTime();
        }
        if (duration == 0 || (position < fetchTime)) {
            // start mp4 here
            startVideo();
        } else {
            // looks like resume right before mp4 end state
            if (position > 0 && position >= fetchTime) {
                applyConfig(replayLayout, viewConfig.ruleSeven, VISIBLE);
                applyConfig(muteButton, viewConfig.ruleTwo, GONE);
                applyConfig(skipButton, viewConfig.ruleSix, GONE);
                if (hasLearnMoreText()) {
                    applyConfig(learnMoreButton, viewConfig.ruleOne, VISIBLE);
                }
                applyConfig(countdownView, viewConfig.ruleFive, GONE);
                shadowView.setVisibility(VISIBLE);
                if (playbackListener != null) {
                    playbackListener.onEnd();
                }
            }
        }
    }

    public void setListener(SplashAdLoader.SplashListener listener) {
        playbackListener = listener;
    }

    /**
     * Returns false, and leaves the view unloaded, if loader, data or vastModel is null or the
     * player rejects the source; on success the listeners, controls and cover image are ready for
     * display.
     */
    public final boolean loadAd(SplashAdLoader splashAdLoader, String id, AdInfo loader,
            HashMap<String, String> data, com.us.ads.VastAd vastModel, String lockPkgName) {
        if (loader == null || data == null || vastModel == null) {
            return false;
        }

        adEventListener = splashAdLoader;

        adLoader = loader;
        adId = id;
        adData = vastModel;
        vastAgent = new VastErrorReporter(vastModel);
        vastAgent.setLockPkg(lockPkgName);

        // The channel-brand entry of data is kept as videoPath and also parsed for the countdown
        // length; the played URL comes from the VAST model instead.
        String mp4Url = data.get(loader.getChannelBrand());

        String realSource;

        String originUrl = vastModel.getVideoUrl(getContext());
        ProxyServer server = DimensionUtils.getProxyServer(getContext());
        // When a proxy server exists, the view registers for cache callbacks and plays the proxied
        // URL; onCacheAvailable later tells the server it is ready.
        if (server != null) {
            server.register(this, originUrl);
            String proxiedUrl = server.getProxyUrl(originUrl);
            Log.d(logTag, "Use proxy url " + proxiedUrl + " instead of original url "
                    + originUrl);
            realSource = proxiedUrl;
        } else {
            realSource = originUrl;
        }

        // On a failed source the proxy server is told it is ready before returning, matching the
        // notification onCacheAvailable would have sent.
        if (!mp4Viewer.setDataSource(realSource)) {
            if (server != null) {
                server.notifyReady(this);
            }
            return false;
        }
        videoPath = mp4Url;

        mp4Viewer.setSupportAudio(true);
        // Audio is enabled but volume starts at zero, so the ad always begins muted and the
        // volume-off icon is shown.
        mp4Viewer.setDuration((int) adData.getFetchTime());
        mp4Viewer.setVolume(0.0F, 0.0F);
        muted = true;

        if (!muted) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
        } else {
            muteButton.setImageResource(R.drawable.brand_volume_off);
        }

        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);

        // Button text falls back from the model's text to the string resource, and to the literal
        // only if the resource lookup throws.
        if (hasLearnMoreText()) {
            String learnMoreText = vastModel.getButtonText();
            if (TextUtils.isEmpty(learnMoreText)) {
                learnMoreText = "LEARN MORE";
                try {
                    learnMoreText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception ignore) {
                }
            }
            learnMoreButton.setText(learnMoreText);
        }
        countdownSeconds = DimensionUtils.parseDuration(mp4Url);
        countdownView.setText("");

        // A rule threshold of -1 means "after the countdown", so it is filled with
        // countdownSeconds before the controls are laid out.
        if (viewConfig.ruleSeven.durationMs == -1) {
            viewConfig.ruleSeven.durationMs = countdownSeconds;
        }
        if (viewConfig.ruleOne.durationMs == -1) {
            viewConfig.ruleOne.durationMs = countdownSeconds;
        }

        applyConfig(replayLayout, viewConfig.ruleSeven, GONE);
        applyConfig(learnMoreButton, viewConfig.ruleOne, GONE);
        applyConfig(muteButton, viewConfig.ruleTwo, VISIBLE);
        applyConfig(progressBar, viewConfig.ruleThree, VISIBLE);
        applyConfig(sponsoredView, viewConfig.ruleFour, VISIBLE);
        applyConfig(skipButton, viewConfig.ruleSix, VISIBLE);
        applyConfig(countdownView, viewConfig.ruleFive, VISIBLE);

        // Decodes the blurred first-frame bitmap off the UI thread and sets it as the cover
        // background; a decode failure or missing entry leaves the cover unchanged.
        AsyncTaskUtils.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected final Object doInBackground(Object... params) {
                Bitmap result = null;
                try {
                    result =
                            DimensionUtils.decodeBitmap(data
                                    .get("key_first_frame_bitmap_blured"));
                } catch (Throwable e) {
                    result = null;
                }
                return result;
            }

            @Override
            protected final void onPostExecute(Object result) {
                if (null != result && result instanceof Bitmap) {
                    // setBackground exists from API 16; older devices use the older
                    // setBackgroundDrawable call.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        coverView.setBackground(new BitmapDrawable((Bitmap) result));
                    } else {
                        coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
                    }
                }
            }
        });

        return true;
    }

    /**
     * Applies one control rule: a disabled rule hides the view; an enabled rule sets the given
     * visibility and replaces each margin whose limit is not -1.
     */
    private void applyConfig(View view, AdConfigHolder.ConfigRule rule, int defaultVisibility) {
        if (view == null || rule == null) {
            return;
        }

        if (rule.enabled) {
            // a view to be shown only appears once playback reached the rule's threshold
            if (defaultVisibility == VISIBLE) {
                // A view meant to be shown stays as it is until position reaches durationMs, which
                // is why onProgress keeps calling this for the countdown. Example: threshold 3000
                // with position 2500 changes nothing.
                if (position >= rule.durationMs) {
                    view.setVisibility(VISIBLE);
                }
            } else {
                view.setVisibility(defaultVisibility);
            }

            // The cast needs the view to sit in a RelativeLayout; limitA, limitC, limitB and
            // limitD map to left, top, right and bottom margins.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.setMargins(
                        rule.limitA != -1 ? rule.limitA : layoutParams.leftMargin,
                        rule.limitC != -1 ? rule.limitC : layoutParams.topMargin,
                        rule.limitB != -1 ? rule.limitB : layoutParams.rightMargin,
                        rule.limitD != -1 ? rule.limitD : layoutParams.bottomMargin);
            }
        } else {
            view.setVisibility(GONE);
        }

    }

    /**
     * Needs adData, so it may only run after loadAd; an empty click-through URL hides the
     * learn-more button and disables click handling.
     */
    private boolean hasLearnMoreText() {
        return !TextUtils.isEmpty(adData.getClickThrough());
    }

    @Override
    public void onClick(View v) {

        if (viewClickListener != null) {
            viewClickListener.onClick(v);
        }

        int id = v.getId();
        if (id == R.id.button_skip) {
            // Skip is refused until the countdown has run out unless the loader allows breaking
            // early. Example: countdownSeconds 5 and position 4800 ignores the click.
            if (!adEventListener.isBreakEnabled() && !(position >= (countdownSeconds * 1000))) {
                return;
            }
            if (playbackListener != null) {
                playbackListener.onSkip();
            }
            // The skip tracking event and status are sent once per view, while onSkip and the stop
            // happen on every accepted skip click.
            if (!skipReported) {
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.SKIP, duration, position);
                adEventListener.reportStatus(AdEvent.BS_SKIP, 0, position);
                skipReported = true;
            }

            stopVideo();
        } else if (id == R.id.brand_vc_button_learn_more) {
            handleClickThrough();
        } else if (id == R.id.brand_vc_button_mute_unmute) {
            // Muting is toggled only in state 3, the state this branch treats as playing; clicks
            // in other states are ignored.
            boolean isMp4Playing = playerState == 3;
            if (isMp4Playing) {
                if (muted) {
                    release();
                } else {
                    destroy();
                }
            }
        } else if (id == R.id.brand_vc_replay_button) {
            // replay here
            removeCallbacks(seekRunnable);
            position = 0;
            coverView.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            startVideo();
            applyConfig(replayLayout, viewConfig.ruleSeven, GONE);
            applyConfig(learnMoreButton, viewConfig.ruleOne, GONE);
            applyConfig(muteButton, viewConfig.ruleTwo, VISIBLE);
            if (playbackListener != null) {
                playbackListener.onReplay();
            }
        } else if (id == R.id.brand_vc_mp4_viewer) {
            // A tap on the video counts as a click-through only when the loader's isMarked returns
            // true.
            if (adEventListener.isMarked()) {
                handleClickThrough();
            }
        }
    }

    @Override
    public void setOnViewClickListener(View.OnClickListener l) {
        viewClickListener = l;
    }

    /**
     * Reports a click only if there is a click-through URL and loadAd has created the reporter;
     * persisting ad info is skipped in silent mode. The video is stopped unless the loader is in
     * state 8.
     */
    private void handleClickThrough() {
        if (hasLearnMoreText()) {
            if (vastAgent != null) {
                if (playbackListener != null) {
                    playbackListener.onClick(adData.getClickThrough());
                }
                if (!adEventListener.isSilentMode()) {
                    vastAgent.persistAdInfo(getContext());
                }
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, duration, position);
                adEventListener.reportStatus(AdEvent.CLICKED, 0, position);
            }

            if (adLoader.getState() != 8) {
                stopVideo();
            }
        }
    }

    /**
     * Both start and stop reset lastToggleTime, so neither stall check fires right after a
     * deliberate play-state change.
     */
    private void startVideo() {
        Log.d(logTag, "startMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.resume();
        }
        lastToggleTime = System.currentTimeMillis();
    }

    private void stopVideo() {
        Log.d(logTag, "stopMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
        lastToggleTime = System.currentTimeMillis();
    }

    /**
     * Mutes audio and fires MUTE, but only on a change from unmuted, so repeated calls send one
     * event.
     */
    @Override
    public final void destroy() {
        if (!muted) {
            mp4Viewer.setVolume(0.0F, 0.0F);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            vastAgent.fireEvent(VastErrorReporter.TrackingEvent.MUTE, duration, position);
        }
    }

    /**
     * Returns the mute flag set by destroy and release.
     */
    @Override
    public final boolean isPaused() {
        return muted;
    }

    /**
     * Sets the player volume to the device's volume ratio; from the muted state it fires UNMUTE
     * and shows the volume-on icon only when that ratio is above zero.
     */
    @Override
    public final void release() {
        if (!muted) {
            float volume =
                    DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils
                            .getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
        } else {
            float volume =
                    DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils
                            .getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
            muted = volume > 0 ? false : true;

            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.UNMUTE, duration, position);
            }
        }
    }

    /**
     * Handles player state changes: seeks back after a resume, arms the loading timeout, fires
     * PAUSE, and shows the end-state controls on state 5.
     */
    @Override
    public final void onPlayerStateChanged(int state) {
        Log.d(logTag, "onStateInUiThread: state = " + state);
        if (state == 3) {
            // if position is 0, need not seek, so just make sure waitingForSeek is false
            if (position == 0) {
                waitingForSeek = false;
            } else {
                // if target state not change, directly seek it and set waitingForSeek false,
                // otherwise just wait for next callback
                if (mp4Viewer.getTargetState() == 3) {
                    // The seek is delayed 100 ms and done by seekRunnable, which checks again that
                    // the state is still 3.
                    postDelayed(seekRunnable, 100);
                } else {
                    waitingForSeek = true;
                }
            }
        }

        if (state == 1) {
            // if mp4 could not load within certain time, close it
            postDelayed(loadingTimeoutRunnable, 4000);
        }

        // PAUSE is reported only when leaving state 3 for 4, 6, 7 or 8 while no seek is pending,
        // position lies strictly between 0 and duration, and the reporter says the ad is not
        // viewable.
        boolean shouldReportPause = playerState == 3
                && !waitingForSeek
                && (state == 8
                        || state == 4
                        || state == 7
                        || state == 6);
        if (shouldReportPause) {
            if (duration != position && position > 0) {
                if (!vastAgent.isViewable()) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, duration, position);
                }
            }
        }

        // State 5 marks the video viewable for its whole duration, ends the splash and switches to
        // the end-state controls, the same layout resume uses.
        if (state == 5) {
            vastAgent.updateViewable(true, duration, true);

            if (playbackListener != null) {
                playbackListener.onEnd(); // end status
            }

            applyConfig(replayLayout, viewConfig.ruleSeven, VISIBLE);
            applyConfig(muteButton, viewConfig.ruleTwo, GONE);
            applyConfig(skipButton, viewConfig.ruleSix, GONE);
            if (hasLearnMoreText()) {
                applyConfig(learnMoreButton, viewConfig.ruleOne, VISIBLE);
            }
            applyConfig(countdownView, viewConfig.ruleFive, GONE);
            shadowView.setVisibility(VISIBLE);
        }

        playerState = state;
    }

    /**
     * Accepts a tick only if it moves forward, and a first tick only if it is at most 500 ms.
     * Example: position 2000 rejects 1500; position 0 rejects 600.
     */
    @Override
    public final void onProgress(int seconds, int milliseconds) {
        duration = seconds;
        // Integer division happens before rounding, so a duration of 10500 gives a 10-second
        // countdown.
        if (countdownSeconds == 0) {
            countdownSeconds = Math.round(Long.valueOf(seconds).longValue() / 1000L);
        }

        if ((position == 0 || (position != 0 && milliseconds >= position))
                && (!(position == 0 && milliseconds > 500))) {

            position = milliseconds;

            // Moving ticks refresh the stall timer; the same position repeated 4000 ms later ends
            // the ad, unless the state is 4, which only restarts the timer.
            if (lastReportedPosition != milliseconds) {
                lastToggleTime = System.currentTimeMillis();
                lastReportedPosition = milliseconds;
            } else {
                if (System.currentTimeMillis() - lastToggleTime >= 4000) {
                    if (playerState == 4) {
                        lastToggleTime = System.currentTimeMillis();
                    } else {
                        if (playbackListener != null) {
                            playbackListener.onEnd();
                        }
                    }
                }
            }

            if (duration > 0 && milliseconds > 0) {
                // Ratio of position to duration. Example: 3000 of 10000 gives 0.3 and fires
                // FIRSTQUARTILE; the matching event is fired on each tick inside its band.
                float percent = 1.0f * position / 1000 / (1.0f * duration / 1000);

                if (percent >= 0.25f && percent < 0.5f) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.FIRSTQUARTILE, duration,
                            position);

                    if (!firstQuartileReported) {
                        firstQuartileReported = true;
                    }
                } else if (percent >= 0.5f && percent < 0.75f) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.MIDPOINT, duration, position);

                    if (!midpointReported) {
                        midpointReported = true;
                    }
                } else if (percent >= 0.75f && percent <= 1.0f) {
                    vastAgent.fireEvent(VastErrorReporter.TrackingEvent.THIRDQUARTILE, duration, position);

                    if (!thirdQuartileReported) {
                        thirdQuartileReported = true;
                    }
                }
            }

            // The first accepted tick reports the view creation, full screen and shown events, all
            // at offset 0.
            if (!createViewReported) {
                createViewReported = true;
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.CREATE_VIEW, duration, 0L);
                vastAgent.fireEvent(VastErrorReporter.TrackingEvent.FULL_SCREEN, duration, 0L);
                vastAgent.onAdShown(duration, 0);
            }

            // Progress events are forwarded only in state 3 or 5.
            if (playerState == 3) {
                vastAgent.fireProgressEvents(seconds, position);
            } else if (playerState == 5) {
                vastAgent.fireProgressEvents(seconds, position);
            }

            if (milliseconds != 0) {
                // Seconds left, using whole elapsed seconds. Example: countdownSeconds 15 at 4200
                // ms shows 11; at zero or below the text is left unchanged.
                int countdownTime = countdownSeconds - milliseconds / 1000;
                if (countdownTime > 0) {
                    countdownView.setText(String.format("%d", countdownTime));
                    applyConfig(countdownView, viewConfig.ruleFive, VISIBLE);
                }
            }

            // The bar uses duration as its maximum and the raw tick as its progress, both in
            // milliseconds.
            if (duration > 0) {
                progressBar.setMax(duration);
                progressBar.setProgress(milliseconds);
            }
        }
    }

    private boolean firstVisibility = true;

    /**
     * Only the first time the window becomes visible does it report GET_VIEW, start model loading,
     * fire the impression and reset the stall timer; it needs loadAd to have set adEventListener.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(logTag, "onWindowVisibilityChanged: visibility = " + visibility);
        boolean shouldResume = visibility == View.VISIBLE;
        if (!shouldResume) {
            return;
        }

        if (firstVisibility) {
            firstVisibility = false;
            adEventListener.reportStatus(AdEvent.GET_VIEW, 0, 0L);
            if (adData != null) {
                adData.startLoading();
            }
            if (playbackListener != null) {
                playbackListener.onImpression();
            }

            lastToggleTime = System.currentTimeMillis();
        }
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
    public void setVideoAspectRatio(float aspectRatio) {}

    @Override
    public View getCountDownView() {
        return countdownView;
    }

    @Override
    public VastErrorReporter getVastAgent() {
        return vastAgent;
    }

    /**
     * At 100% cached the proxy server is told this view is ready; any exception, including one
     * from a missing server, is swallowed.
     */
    @Override
    public final void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (percentsAvailable == 100) {
            Log.d(logTag, "L==onCacheAvailable: " + percentsAvailable);
            try {
                DimensionUtils.getProxyServer(getContext()).notifyReady(this);
            } catch (Exception e) {}
        }
    }

    /**
     * A play request from the player ends the splash through the listener instead of starting
     * playback.
     */
    @Override
    public final void onPlayRequested() {
        if (playbackListener != null) {
            playbackListener.onEnd();
        }
    }
}
