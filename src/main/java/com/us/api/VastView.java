/*
 * Plays a cached video ad inside a list item and reports its progress to a VastErrorReporter
 * session. The constructor defers setup to the main thread: it creates the session, inflates and
 * adds the layout unless the ad was already viewed, then creates the player, sets the volume and
 * registers call and screen listeners. startPlayback needs a surface from SurfaceListener, so a
 * request that comes early leaves playPending set for a retry. onPrepared starts the player and a
 * one-second ticker that fires quartile events. The shared state field gates starts, pauses and
 * the ticker. release nulls the session, so guarded entry points return early afterwards.
 */
package com.us.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.ads.AspectRatioRelativeLayout;
import com.us.ads.FullScreenVideoActivity;
import com.us.ads.SurfaceMediaPlayer;
import com.us.ads.VastReceiver;
import com.us.ads.VastSmallView;
import com.us.ads.VastTextureView;
import com.us.imp.VastErrorReporter;
import com.us.imp.VastErrorReporter.TrackingEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils2;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a cached video ad on a TextureView, reports progress to VastErrorReporter, and reacts to list
 * scrolling, screen off, unlock, home key and incoming calls.
 */
@TargetApi(14)
public class VastView extends AspectRatioRelativeLayout implements View.OnClickListener, AdListener {

    /**
     * Values of state. startPlayback won't restart while PLAYING or PREPARED, and pauseVideo
     * ignores PAUSED or STOPPED. STOPPED is the initial value and is also set by setEndStatus,
     * release and a failed start.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PREPARED = 6;

    private VastErrorReporter adSession;
    private com.us.ads.VastAd adData;
    private Context context;

    private AdEventListener listener;

    /**
     * Makes ensureAdReady fire CREATE_VIEW at most once per instance.
     */
    private boolean viewCreated;
    private boolean surfaceReady;

    /**
     * Set by startPlayback before its readiness checks and cleared by pauseVideo, so
     * onSurfaceTextureAvailable can carry out a play request that arrived before the surface
     * existed.
     */
    private boolean playPending;

    /**
     * Set by watch-again so that a replay from position 0 does not report SHOW_SUCCESS a second
     * time.
     */
    private boolean replayed;

    /**
     * Video length in ms from getDuration. It stays 0 until the first onPrepared, so tracking
     * calls made before then pass 0.
     */
    private int duration;

    /**
     * Guards onCompletion so the end screen is applied once per start; each startPlayback that
     * reaches the listener setup clears it.
     */
    private boolean completed = false;

    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneCallListener;

    /**
     * Weak cache of the decoded first frame, reloaded from the cached file once it has been
     * collected.
     */
    private WeakReference<Bitmap> firstFrameRef;

    ViewHolder views;

    /**
     * True when the last setVolume call used 0; it picks the volume icon and decides whether a
     * volume broadcast tracks MUTE.
     */
    boolean muted;

    /**
     * Result of the last onListScrolled scan. refreshPlayback plays only while it is true, and the
     * screen, home-key and call handlers touch smallView only while it is false.
     */
    private boolean visibleInList = true;
    /**
     * While true, startPlayback also requires the inflated view to be shown; resumePlayback clears
     * it for good.
     */
    private boolean ignoreVisibility = true;

    /**
     * When true, a tap on the video root counts as an ad click instead of opening full screen.
     */
    private boolean clickOnly = false;

    /**
     * Playback position in ms, shared by the ticker, pause, the seek in onPrepared and every
     * tracking call.
     */
    private volatile int currentPosition = 0;

    public int state = STATE_STOPPED;

    /**
     * Main-looper handler for the progress ticker. release nulls it, which stops the ticker from
     * rescheduling itself.
     */
    private Handler handler;
    private SurfaceMediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;

    private View view = null;
    private VastSmallView smallView = null;
    private ScreenReceiver screenReceiver = null;

    private boolean initialized = false;

    public void setClickOnly(boolean click) {
        clickOnly = click;
    }

    /**
     * Works through the main thread and does nothing before getView has filled views.
     */
    public void hideLearnMoreButton() {
        if (views != null && views.learnMoreButton != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    views.learnMoreButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Stores the arguments and defers all setup to the main thread, so the session, handler and
     * player stay null until that runnable runs. Methods that check for a null session return
     * early until then.
     */
    public VastView(Context context, com.us.ads.VastAd model, AdEventListener listener) {
        super(context);
        this.context = context;

        this.adData = model;
        this.listener = listener;

        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null context or ad reports onAdFailed and skips all further setup, so no
                // player or receivers are created.
                if (context == null || adData == null) {
                    reportNullParams();
                    return;
                }
                if (adSession == null) {
                    adSession = new VastErrorReporter(adData);
                }
                // Set ad listener
                if (listener != null) {
                    // Registers this view rather than the caller's listener, so session callbacks
                    // pass through onAdReady, onAdClose and onAdClick, which forward them.
                    adSession.setAdListener(VastView.this);
                }

                handler = new Handler(Looper.getMainLooper());

                // Starts from the position stored in the session, as written by pauseVideo and by
                // the full-screen tap.
                currentPosition = adSession.getPlaybackPosition();

                // An ad already viewed goes straight to the end state without adding the layout.
                // setEndStatus then finds views null, so only the session and state change.
                if (adSession.isViewable()) {
                    setEndStatus(true);
                } else {
                    View v = getView();
                    if (v != null) {
                        addView(v);

                        reportEvent(AdConstants.AdEvent.GET_VIEW, 0, null);
                    }
                }

                // The player must exist before setVolume below, which calls setVolume on it.
                mediaPlayer = new SurfaceMediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Set media player volume
                if (adSession.getAutoplay()) {
                    // Autoplay sessions start silent; others use the current system music volume.
                    // setVolume also writes the muted flag back into the session's autoplay flag.
                    setVolume(0, false);
                } else {
                    setVolume(DimensionUtils.getSystemVolume(VastView.this.context), false);
                }

                telephonyManager = (TelephonyManager) VastView.this.context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneCallListener = new PhoneCallListener();
                if (telephonyManager != null) {
                    // Call-state changes reach PhoneCallListener; release detaches it with
                    // LISTEN_NONE.
                    telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

                // Register screen receiver
                VastReceiver.register(VastView.this.context);
                // Screen-off, close-dialog and volume broadcasts reach ScreenReceiver through
                // VastReceiver; release removes and unregisters it.
                screenReceiver = new ScreenReceiver();
                VastReceiver.addListener(screenReceiver);
            }

        });

    }

    /**
     * Opens the cached video file, prepares the player and installs the prepared, error and
     * completion listeners; playback itself begins in onPrepared. startPosition is only compared
     * with duration there, because the seek uses currentPosition.
     */
    private void startPlayback(final int startPosition) {
        if (adSession == null || adData == null) {
            return;
        }
        // A viewed ad shows the end cover, passing false as the trackEnd argument.
        if (adSession.isViewable()) {
            setEndStatus(false);
            return;
        }
        // Recorded before the checks below, so a surface that arrives later retries through
        // SurfaceListener.
        playPending = true;
        // With ignoreVisibility still true, the inflated view must be on screen; a missing surface
        // also postpones the start.
        if ((ignoreVisibility && (view == null || !view.isShown())) || !surfaceReady || surfaceTexture == null) {
            return;
        }
        try {
            if (views == null || state == STATE_PLAYING || state == STATE_PREPARED) {
                return;
            }

            // reset returns the player to idle, so setDataSource is accepted even if the player
            // was used before.
            mediaPlayer.reset();

            mediaPlayer.attachSurfaceTexture(surfaceTexture);

            // Plays from the local cache path of the video URL. A missing file throws into the
            // catch below, which reports SHOW_FAIL and an error and sets STOPPED.
            FileInputStream fis = new FileInputStream(VastVideoCache.getCachePath(adData.getVideoUrl(context)));

            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                // The finally block closes the stream whether or not setDataSource throws.
                fis.close();
            }

            mediaPlayer.prepare();
            // PREPARED makes a second call return early before reset.
            state = STATE_PREPARED;
            // Set media player wake mode
            mediaPlayer.setWakeMode(context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The first point where duration is known.
                    duration = mp.getDuration();

                    if (adSession.isViewable()) {
                        mp.seekTo(duration);
                    } else {
                        mp.seekTo(currentPosition);
                    }

                    // Nothing starts when the requested start is at or past the end, e.g.
                    // startPosition 30000 with a 30000 ms video; state then stays PREPARED.
                    if (startPosition >= duration) {
                        return;
                    }

                    // Reapplies silence for autoplay sessions, or the system volume otherwise,
                    // before starting.
                    setVolume(adSession.getAutoplay() ? 0 : DimensionUtils.getSystemVolume(context), false);

                    mp.start();
                    state = STATE_PLAYING;

                    // Only a first play from the very start reports SHOW_SUCCESS; resumed and
                    // replayed plays skip it.
                    if (currentPosition == 0 && !replayed) {
                        reportEvent(AdConstants.AdEvent.SHOW_SUCCESS, currentPosition, null);
                    }

                    // When the session's enabled flag is false: a resume past 250 ms in a muted
                    // session fires RESUME, then the session records the shown ad and the ad's
                    // startLoading runs.
                    if (!adSession.getEnabled()) {
                        if (currentPosition > 250 && adSession.getMuted()) {
                            adSession.fireEvent(TrackingEvent.RESUME, duration, currentPosition);
                        }
                        adSession.onAdShown(duration, currentPosition);
                        adData.startLoading();
                    }

                    // Set timer task
                    handler.removeCallbacksAndMessages(null);
                    // Older tasks were cleared just above, so only one ticker runs. Each second it
                    // reads the player position, fires the quartile event for its range, updates
                    // the countdown and reposts itself.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The ticker stops rescheduling once the video is paused, stopped,
                            // released or viewed.
                            if (state != STATE_PLAYING
                                    || mediaPlayer == null
                                    || adSession.isViewable()) {
                                return;
                            }
                            currentPosition = mediaPlayer.getCurrentPosition();
                            // Fraction played, e.g. 12000 of 40000 ms gives 0.3 and fires
                            // FIRSTQUARTILE on every tick while the fraction stays in that range.
                            // With duration 0 the fraction is infinite or NaN, so no event fires.
                            float completed = (float) currentPosition * 1f / 1000 / (float) (duration * 1f / 1000);
                            if (completed >= 0.25f && completed < 0.5f) {
                                adSession.fireEvent(TrackingEvent.FIRSTQUARTILE, duration, currentPosition);
                            } else if (completed >= 0.5f && completed < 0.75f) {
                                adSession.fireEvent(TrackingEvent.MIDPOINT, duration, currentPosition);
                            } else if (completed >= 0.75f && completed <= 1.0f) {
                                adSession.fireEvent(TrackingEvent.THIRDQUARTILE, duration, currentPosition);
                            }

                            if (handler != null) {
                                // Remaining whole seconds, e.g. (40000 - 12000) / 1000 gives 28.
                                views.timeText.setText(String.valueOf(((duration - currentPosition) / 1000)));
                                handler.postDelayed(this, 1000);
                            }
                            // Moves the estimate forward by one tick; the next tick overwrites it
                            // from the player anyway.
                            currentPosition += 1000;
                        }

                    });

                }

            });

            // Reports SHOW_FAIL with the player's error code. Returning false makes MediaPlayer
            // call the completion listener next, which shows the end screen.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    reportEvent(AdConstants.AdEvent.SHOW_FAIL, mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0, AdError2.UNKNOWN_ERROR.withMessage("MediaPlayer error:" + what));

                    return false;
                }

            });

            // Cleared here so the end screen can appear again after a replay.
            completed = false;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completed) {
                        return;
                    }
                    // Pins the position to the end, then marks the ad viewed with its end tracked
                    // and shows the cover.
                    currentPosition = duration;
                    setEndStatus(true);

                    completed = true;
                }

            });

        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);

            // Any failure while setting up reports SHOW_FAIL with the exception and an error for
            // the ad; STOPPED lets a later call retry from reset.
            reportEvent(AdConstants.AdEvent.SHOW_FAIL, 0, AdError2.EXCEPTION_ERROR.withCause(e));
            VastErrorReporter.reportError(adData, 405);

            state = STATE_STOPPED;
        }
    }

    /**
     * Inflates the layout once, caches each child in a ViewHolder and routes its clicks to onClick
     * and its texture to SurfaceListener. The wifi and time indicators are refreshed on every
     * call.
     */
    private View getView() {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cm_vast_ad_layout, null);

            views = new ViewHolder();
            view.findViewById(R.id.rl_wifi_tag).setVisibility(View.VISIBLE);
            views.timeText = (TextView) view.findViewById(R.id.vast_time_sec);
            views.videoContainer = (AspectRatioRelativeLayout) view.findViewById(R.id.vast_video_view_container);
            views.videoTexture = (VastTextureView) view.findViewById(R.id.vast_ad);
            views.volumeIcon = (ImageView) view.findViewById(R.id.vast_img_volume);
            views.volumeIcon.setVisibility(VISIBLE);
            views.volumeIcon.setOnClickListener(this);

            // Playback cannot begin until this listener receives the surface.
            views.videoTexture.setSurfaceTextureListener(new SurfaceListener());

            views.rootView = (RelativeLayout) view.findViewById(R.id.vast_rootView);
            views.rootView.setOnClickListener(this);
            views.coverTop = (RelativeLayout) view.findViewById(R.id.cover_top);

            views.watchAgainButton = (LinearLayout) view.findViewById(R.id.vast_watch_again);
            views.watchAgainButton.setOnClickListener(this);
            views.installButton = (LinearLayout) view.findViewById(R.id.vast_install);
            views.installButton.setOnClickListener(this);

            views.detailText = (TextView) view.findViewById(R.id.vast_detail);
            views.coverImage = (ImageView) view.findViewById(R.id.iv_cover_image);
            views.coverContainer = (AspectRatioRelativeLayout) view.findViewById(R.id.cover_image_container);
            views.learnMoreButton = (TextView) view.findViewById(R.id.learn_more_full);
            views.learnMoreButton.setVisibility(VISIBLE);
            views.learnMoreButton.setOnClickListener(this);

            // The video and cover containers take the media file's width/height ratio, e.g.
            // 1280x720 gives about 1.78. With no media file an error is reported and the ratios
            // are left unset.
            if (adData != null) {
                // Set video width and height
                com.us.ads.VastAd.MediaFile mf = adData.selectMediaFile(context);
                if (mf != null) {
                    int vW = mf.getVideoWidth();
                    int vH = mf.getVideoHeight();
                    views.videoContainer.setAspectRatio((float) vW / (float) vH);
                    views.coverContainer.setAspectRatio((float) vW / (float) vH);
                } else {
                    VastErrorReporter.reportError(adData, 403);
                }
            }

        }
        // On wifi the network tag and its divider are hidden and the seconds label shown; off wifi
        // it is the reverse.
        if (NetworkHelper.isWifiConnected(context)) {
            view.findViewById(R.id.vast_wifi_tag).setVisibility(View.GONE);
            view.findViewById(R.id.wifi_time_divider_line).setVisibility(View.GONE);
            view.findViewById(R.id.vast_time_sec_tag).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.vast_wifi_tag).setVisibility(View.VISIBLE);
            view.findViewById(R.id.wifi_time_divider_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vast_time_sec_tag).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Re-reads the stored position and, while the ad is visible in the list, either shows the end
     * cover or restarts playback. A session with the full-screen flag set has that flag cleared
     * and SDK tracking turned off; otherwise SDK tracking is turned on.
     */
    public void refreshPlayback() {
        if (adSession == null || adData == null) {
            return;
        }
        currentPosition = adSession.getPlaybackPosition();

        if (visibleInList) {
            if (adSession.isViewable()) {
                setEndStatus(true);
            } else {
                // The volume is reapplied only for a resume past 250 ms, not for a fresh start.
                if (currentPosition > 250) {
                    if (adSession.getAutoplay()) {
                        setVolume(0, false);
                    } else {
                        setVolume(DimensionUtils.getSystemVolume(context), false);
                    }
                }
                if (adSession.getFullscreen()) {
                    adSession.setSdkTracking(false);
                    adSession.setFullscreen(false);
                } else {
                    adSession.setSdkTracking(true);
                }

                startPlayback(currentPosition);
            }
        }

    }

    public void onHostPause() {
        if (adSession == null || adData == null) {
            return;
        }

        // A host pause counts as a user pause, so PAUSE is tracked.
        pauseVideo(true);
    }

    /**
     * Cancels any pending start. When playing or prepared, it pauses the player, saves the
     * position into the session so the next start resumes there, and sets PAUSED, which also stops
     * the ticker. Passing false for userClicked skips PAUSE tracking.
     */
    private void pauseVideo(boolean userClicked) {
        playPending = false;
        if (state == STATE_PAUSED || state == STATE_STOPPED) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        adSession.setPlaybackPosition(currentPosition);

        if (!adSession.getEnabled() && userClicked) {
            adSession.fireEvent(TrackingEvent.PAUSE, duration, currentPosition);
        }
        state = STATE_PAUSED;
    }

    /**
     * Release media player resource and unregister screen receiver
     */
    public void release() {
        // Setting STOPPED first makes a queued ticker exit. Clearing the session, ad, handler and
        // surface below makes the guarded entry points return early afterwards.
        state = VastView.STATE_STOPPED;

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (telephonyManager != null && phoneCallListener != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneCallListener = null;
        VastReceiver.removeController(screenReceiver);
        VastReceiver.unregister(context);

        if (smallView != null) {
            smallView.destroy();
        }
        adSession = null;
        adData = null;
        handler = null;
        surfaceTexture = null;
    }

    /**
     * Resume playback
     */
    public void resumePlayback() {
        // ensureAdReady fails without a session, for an ad that is already viewed (which shows the
        // end cover) and when the enabled flag is set.
        if (!ensureAdReady()) {
            return;
        }
        // From here on startPlayback no longer requires the view to be shown.
        ignoreVisibility = false;
        startPlayback(adSession.getPlaybackPosition());
    }

    /**
     * Decides visibility by asking the filter about each visible row. A visible ad resumes or
     * leaves small-view mode; a hidden one gets a small view and pauses.
     */
    public void onListScrolled(ListView listView, ValueFilter filter, ViewGroup parent) {
        if (listView == null || filter == null || parent == null) {
            reportNullParams();
            return;
        }

        // ListView must be attached to view hierarchy
        if (!listView.isShown() || !ensureAdReady()) {
            return;
        }

        // Stops at the first accepted row, so the flag is true if any visible row is accepted and
        // false if none is. If the range is empty, the previous value remains.
        for (int i = listView.getFirstVisiblePosition(), size = listView.getLastVisiblePosition(); i <= size; i++) {
            if (filter.accept(i)) {
                visibleInList = true;
                break;
            } else {
                visibleInList = false;
            }
        }

        currentPosition = adSession.getPlaybackPosition();
        adSession.setSdkTracking(false);

        if (visibleInList) {
            // Scrolling back into view clears a clicked mark left by screen-off, the home key or a
            // call.
            if (smallView != null && smallView.getSmallViewClicked()) {
                smallView.setSmallViewClicked(false);
            }
            // A progress-enabled session has a small view showing; this leaves small-view mode and
            // updates that view.
            if (adSession.getProgressEnabled() && smallView != null) {
                adSession.setSmallViewMode(false);
                smallView.updateVisibility(1, false);
            }
            if (adSession.getSdkTracking()) {
                adSession.setSdkTracking(true);
            }
            // A full-screen flag is consumed here and SDK tracking is switched off.
            if (adSession.getFullscreen()) {
                adSession.setSdkTracking(false);
                adSession.setFullscreen(false);
            }
            startPlayback(currentPosition);
        } else {
            // A small view marked clicked keeps its state while the ad stays out of view.
            if (smallView != null && smallView.getSmallViewClicked()) {
                return;
            }

            if (adSession == null) {
                return;
            }
            // The first time out of view, this creates the small view in parent, enters small-view
            // mode and sets progress-enabled so it is not created again. Setting PLAYING makes the
            // pause below go through even from PREPARED.
            if (!adSession.getProgressEnabled() && parent != null) {
                smallView = new VastSmallView(context, parent, adSession);
                adSession.setSmallViewMode(true);
                smallView.updateVisibility(2, false);
                adSession.setProgressEnabled(true);
                state = STATE_PLAYING;
            }

            // With a small view active the pause is not tracked as a user pause.
            if (adSession.getProgressEnabled()) {
                pauseVideo(false);
            } else {
                pauseVideo(true);
            }
        }
    }

    private void reportNullParams() {
        if (listener != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("showifcan params is null");
                }
            });
        }
    }

    /**
     * Returns true only when the session and ad exist, the ad is not yet viewed and the enabled
     * flag is false. The first such call fires CREATE_VIEW at position 0.
     */
    private boolean ensureAdReady() {
        boolean ready = false;
        if (adSession == null || adData == null) {
            return ready;
        }
        // Video can viewable?
        if (adSession.isViewable()) {
            setEndStatus(false);
        } else if (!adSession.getEnabled()) {
            if (!viewCreated) {
                adSession.fireEvent(TrackingEvent.CREATE_VIEW, duration, 0);
                viewCreated = true;
            }
            ready = true;
        }
        return ready;
    }

    /**
     * Each session callback is forwarded to the caller's listener when one was given.
     */
    @Override
    public void onAdReady() {
        if (listener != null) {
            this.listener.onAdReady();
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            this.listener.onAdClose();
        }
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            this.listener.onAdClick();
        }
    }

    /**
     * A programmatic click on the whole view counts as an ad click before the normal click
     * handling.
     */
    @Override
    public boolean performClick() {
        handleAdClick();

        return super.performClick();
    }

    /**
     * Dispatches by view id: the volume toggle, install or learn-more clicks, watch-again replay,
     * and a root tap that either clicks or opens full screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vast_img_volume) {
            // Works only while playing. A session with autoplay set, which setVolume keeps equal
            // to muted, switches to the system volume; any other switches to 0. The change is
            // tracked only when the system volume is nonzero.
            if (mediaPlayer.isPlaying()) {
                // Track the volume change only when the system volume is not 0
                boolean changed = DimensionUtils.getSystemVolume(context) == 0 ? false : true;
                setVolume(adSession.getAutoplay() ? DimensionUtils.getSystemVolume(context) : 0, changed);
            }
            return;
        }
        if (id == R.id.vast_install || id == R.id.learn_more_full) {
            handleAdClick();
        } else if (id == R.id.vast_watch_again) {
            // The replay resets the session, restores the playing layout, marks the ad not viewed
            // and starts from 0. State is STOPPED after the end screen, so startPlayback proceeds.
            adSession.resetSession();
            ThreadUtils2.runOnMainThread(new ResetViewRunnable(this));
            // Set replayed flag
            replayed = true;
            adSession.updateViewable(false, duration, true);
            // Reset current position
            currentPosition = 0;
            startPlayback(0);
        } else if (id == R.id.vast_rootView) {
            if (clickOnly) {
                handleAdClick();
            } else {
                // The position is saved before pausing, so the session handed to the full-screen
                // activity holds it. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
                // activity.
                adSession.setPlaybackPosition(mediaPlayer.getCurrentPosition());
                pauseVideo(false);
                // Start full screen activity
                if (context != null) {
                    Intent i = new Intent(context, FullScreenVideoActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FullScreenVideoActivity.setController(adSession);
                    context.startActivity(i);
                }
                adSession.fireEvent(TrackingEvent.FULL_SCREEN, duration, currentPosition);
            }
        }
    }

    /**
     * Reports CLICKED, then, when a session exists, persists the ad info and fires click tracking
     * at the current position.
     */
    private void handleAdClick() {
        reportEvent(AdConstants.AdEvent.CLICKED, 0, null);

        if (adSession != null) {
            adSession.persistAdInfo(context);

            adSession.fireEvent(TrackingEvent.CLICK_TRACKING, duration, currentPosition);
        }
    }

    /**
     * Marks the session viewed, passing trackEnd to updateViewable, stops the player and sets
     * STOPPED. On the main thread it then swaps the video for the cover showing the first frame.
     */
    private void setEndStatus(boolean trackEnd) {
        adSession.updateViewable(true, duration, trackEnd);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        state = STATE_STOPPED;
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (views != null) {
                    views.rootView.setVisibility(GONE);
                    views.coverTop.setVisibility(VISIBLE);
                    views.volumeIcon.setVisibility(GONE);

                    Bitmap firstFrame = getFirstFrameOfTheVideo();
                    if (firstFrame != null) {
                        views.coverImage.setImageBitmap(firstFrame);
                    }
                }
            }
        });
    }

    /**
     * Returns the frame still held by the weak reference, or else decodes it from the cached file
     * and refreshes the reference.
     */
    private Bitmap getFirstFrameOfTheVideo() {
        if (adData == null) {
            return null;
        }
        String path = VastVideoCache.getCachePath(adData.getVideoUrl(context));
        if (firstFrameRef != null) {
            Bitmap bitmap = firstFrameRef.get();
            if (bitmap == null) {
                bitmap = DimensionUtils.loadFirstFrame(path);
                firstFrameRef = new WeakReference<Bitmap>(bitmap);
            }
            return bitmap;
        } else {
            Bitmap bitmap = DimensionUtils.loadFirstFrame(path);
            firstFrameRef = new WeakReference<Bitmap>(bitmap);
            return bitmap;
        }
    }

    /**
     * volume is in system music-stream steps and is scaled by the maximum, e.g. 5 of 15 gives
     * about 0.33 for both channels. The session's autoplay flag is set to muted, and MUTE or
     * UNMUTE is fired when trackable.
     */
    private void setVolume(final float volume, boolean trackable) {
        muted = volume == 0;

        adSession.setAutoplay(muted);

        if (views != null && views.volumeIcon != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    views.volumeIcon.setImageResource(muted ? R.drawable.vast_volume_off : R.drawable.vast_volume_on);
                }

            });
        }
        if (trackable) {
            adSession.fireEvent(muted ? TrackingEvent.MUTE : TrackingEvent.UNMUTE, duration, currentPosition);
        }

        float vol = volume / DimensionUtils.getMaxVolume(context);
        mediaPlayer.setVolume(vol, vol);
    }

    /**
     * With a session model, sends the cache flags and the id from the ad's loader; otherwise it
     * sends an empty id and null params.
     */
    private void reportEvent(final AdConstants.AdEvent event, final long extra, final AdError2 error) {
        String pid = "";
        Map<String, String> params = null;

        if (adSession != null && adSession.getVastModel() != null) {
            params = new HashMap<String, String>();

            params.put("xml_cached", adSession.getVastModel().isFromCache() + "");

            params.put("video_cached", adSession.getVastModel().isPlayable() + "");

            params.put("from_vast_view", "1");

            AdInfo info = adData.getLoader();
            pid = info == null ? "" : info.getId();
        }

        AdSdkManager.reportExceptionError(event, pid, "vav", extra, error, params);
    }

    /**
     * Filled once in getView and null before that, which is why the UI code checks views first.
     */
    class ViewHolder {
        public AspectRatioRelativeLayout videoContainer;
        public VastTextureView videoTexture;
        public TextView timeText;
        public ImageView volumeIcon;

        public RelativeLayout rootView;

        public RelativeLayout coverTop;

        public LinearLayout watchAgainButton;
        public LinearLayout installButton;
        public TextView detailText;

        public AspectRatioRelativeLayout coverContainer;
        public ImageView coverImage;
        public TextView learnMoreButton;
    }

    /**
     * Supplies the TextureView's surface to startPlayback's readiness checks.
     */
    class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            surfaceReady = true;
            if (mediaPlayer == null) {
                return;
            }

            // Attach surface texture to the media player
            mediaPlayer.attachSurfaceTexture(surface);

            // A pending start is retried only when the enabled flag is false, the ad is not yet
            // viewed and no small view is active.
            if (playPending && !adSession.getEnabled() && !adSession.isViewable() && !adSession.getProgressEnabled()) {
                startPlayback(currentPosition);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
            // Cleared so that startPlayback waits for a new surface.
            surfaceTexture = null;
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
        }

    }

    class ScreenReceiver implements AdListener {
        @Override
        public void onUserPresent(Intent intent) {
        }

        @Override
        public void onScreenOff(Intent intent) {
            // Screen off pauses without PAUSE tracking. When scrolled out of view, the small view
            // is marked clicked so that onListScrolled leaves it alone.
            pauseVideo(false);
            if (!visibleInList && smallView != null) {
                smallView.setSmallViewClicked(true);
                adSession.setSmallViewMode(true);
                smallView.updateVisibility(1, true);
            }

        }

        @Override
        public void onCloseSystemDialogs(Intent intent) {
            // Acts only when the close-system-dialogs broadcast gives the home-key reason.
            String reason = intent.getStringExtra("reason");
            String homeKey = "homekey";
            if (homeKey.equals(reason)) {
                if (!visibleInList && smallView != null) {
                    smallView.setSmallViewClicked(true);
                    adSession.setSmallViewMode(true);
                    smallView.updateVisibility(1, true);
                }
            }
        }

        @Override
        public void onVolumeChanged(Intent intent) {
            // Follows the system volume and tracks MUTE only for a change from unmuted to volume
            // 0.
            boolean changed = (!muted && DimensionUtils.getSystemVolume(context) == 0) ? true : false;
            setVolume(DimensionUtils.getSystemVolume(context), changed);
        }

    }

    /**
     * On ringing, an unviewed ad that is scrolled out of view with a small view gets that view
     * marked clicked; other call states are ignored.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!adSession.isViewable() && !visibleInList && smallView != null) {
                        smallView.setSmallViewClicked(true);
                        adSession.setSmallViewMode(true);
                        smallView.updateVisibility(1, false);
                    }
                    break;
            }
        }
    }

}
