/*
 * Tracks one VAST ad's playback and turns player events into tracking-URL hits and server reports.
 * Player code calls onAdShown, fireEvent or fireEventChecked for linear events, fireProgressEvents
 * for offset-based progress pixels, and trackEvent for companion events. These expand URL macros
 * in sendTrackingUrls, send the URLs through fireUrls, and, when serverTracking is on, send a
 * ReportManager report through reportEvent. Boolean sent-flags shared by these paths stop most
 * events from repeating, and a quartile backfills any earlier quartiles it skipped. Listener
 * callbacks are posted through ThreadUtils2; the static reportError needs no instance.
 */
package com.us.imp;

import android.content.Context;
import com.us.ads.VastAd;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.loader.AdInfo;
import com.us.api.AdSdkManager;
import com.us.utils.AdLogger;
import com.us.utils.HttpUtils;
import com.us.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance holds the sent-flags for a single ad, so reusing it for another ad would suppress
 * that ad's one-shot events. resetSession clears only position and viewability, not these flags.
 */
public final class VastErrorReporter {
    /**
     * Starts true; this class only stores and returns it.
     */
    private boolean autoplay = true;
    /**
     * Blocks repeat click tracking only when isVideoType holds; other ad types send click URLs on
     * every call.
     */
    private boolean clickTrackingSent;
    // Set once the shown callback has been delivered to the listener.
    private boolean closed;
    /**
     * One-shot guard for CREATE_VIEW on the main VAST URLs, set in fireEventChecked and kept
     * separate from the companion guard creativeViewSent used by trackEvent.
     */
    private boolean createViewSent;
    // Companion creative view already tracked.
    private boolean creativeViewSent;
    private boolean enabled;
    private boolean exitFullscreenSent;
    private boolean firstQuartileSent;
    private boolean fullscreen;
    private boolean fullscreenSent;
    private boolean midpointSent;
    private boolean muted;
    /**
     * Substituted for {LOCKPKG} and added as a "lockpkg" report parameter, but only when non-null
     * and non-empty.
     */
    private String lockPkg;
    private boolean muteSent;
    private boolean pauseSent;
    private boolean playCompleteSent;
    /**
     * Starts true; this class only stores and returns it.
     */
    private boolean sdkTracking = true;
    /**
     * Starts true and is recomputed by the constructor when the ad has a loader; it gates every
     * reportEvent call and the show report.
     */
    private boolean serverTracking = true;
    private boolean resumeSent;
    private boolean skipSent;
    private boolean startSent;
    private boolean thirdQuartileSent;
    private AdListener adListener;
    private AdInfo adInfo;
    private int duration;
    private boolean progressEnabled;
    private int playbackPosition;
    /**
     * Set from the loader's URL and sent with every report; it stays "" when the ad has no loader.
     */
    private String requestId = "";
    private boolean sessionEnded;
    /**
     * Latch for onAdShown; once true, later calls do nothing, and FIRSTQUARTILE no longer triggers
     * the show.
     */
    private boolean shown;
    /**
     * Companion ads whose per-event URLs trackEvent fires; while null, trackEvent sends only main
     * click URLs and server reports.
     */
    private VastAd.CompanionAds trackingEvents;
    private boolean unmuteSent;
    private VastAd vastModel;

    /**
     * Latched by updateViewable: once true it only returns to false through resetSession.
     */
    private boolean viewable;

    /**
     * The int code of each constant is what reportEvent sends as the "event" report parameter.
     */
    public enum TrackingEvent {
        CREATE_VIEW(0),
        SHOW(1),
        PLAY_COMPLETE(2),
        PUSH_BACK(3),
        PAUSE(4),
        FIRSTQUARTILE(5),
        MIDPOINT(6),
        THIRDQUARTILE(7),
        MUTE(8),
        UNMUTE(9),
        ERROR(10),
        RESUME(11),
        FULL_SCREEN(12),
        EXIT_FULL_SCREEN(13),
        IMPRESSION(14),
        START(15),
        CLOSE(16),
        CLICK_TRACKING(17),
        COMPANION_CREATE_VIEW(20),
        COMPANION_CLICK_TRACKING(21),
        PROGRESS(22),
        SKIP(23);

        private final int code;

        private TrackingEvent(int value) {
            this.code = value;
        }

        /**
         * Maps VAST tracking-event names to constants by exact, case-sensitive comparison. A null
         * or empty name yields null, and so does any name without a branch below (for example
         * "Start" or "show").
         */
        public static TrackingEvent fromName(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            if ("creativeView".equals(name)) {
                return CREATE_VIEW;
            }
            if ("start".equals(name)) {
                return START;
            }
            if ("firstQuartile".equals(name)) {
                return FIRSTQUARTILE;
            }
            if ("midpoint".equals(name)) {
                return MIDPOINT;
            }
            if ("thirdQuartile".equals(name)) {
                return THIRDQUARTILE;
            }
            if ("complete".equals(name)) {
                return PLAY_COMPLETE;
            }
            if ("close".equals(name)) {
                return CLOSE;
            }
            if ("pause".equals(name)) {
                return PAUSE;
            }
            if ("resume".equals(name)) {
                return RESUME;
            }
            if ("mute".equals(name)) {
                return MUTE;
            }
            if ("unmute".equals(name)) {
                return UNMUTE;
            }
            if ("fullscreen".equals(name)) {
                return FULL_SCREEN;
            }
            if ("exitFullscreen".equals(name)) {
                return EXIT_FULL_SCREEN;
            }
            if ("ClickTracking".equals(name)) {
                return CLICK_TRACKING;
            }
            if ("Error".equals(name)) {
                return ERROR;
            }
            if ("Impression".equals(name)) {
                return IMPRESSION;
            }
            if ("CompanionClickTracking".equals(name)) {
                return COMPANION_CLICK_TRACKING;
            }
            if ("progress".equals(name)) {
                return PROGRESS;
            }
            if ("skip".equals(name)) {
                return SKIP;
            }
            return null;
        }
    }

    /**
     * Fails fast on a null model, because every tracking path reads URLs from it. With no loader,
     * requestId stays "" and serverTracking keeps its true default.
     */
    public VastErrorReporter(VastAd vastModel) {
        this.vastModel = vastModel;
        if (this.vastModel == null) {
            throw new IllegalStateException("the vast model is null, please check");
        }
        this.adInfo = vastModel.getLoader();
        if (this.adInfo != null) {
            this.requestId = this.adInfo.getUrl();
            // Server reports are turned off when the loader's normalized interface value is
            // invalid by DimensionUtils' rules.
            this.serverTracking = !DimensionUtils.isInvalid(DimensionUtils.normalize(this.adInfo.getInterface()));
        }
    }

    private boolean smallViewMode;

    /** Whether the video plays in the small (floating) view; VastView switches it. */
    public final void setSmallViewMode(boolean smallViewMode) {
        this.smallViewMode = smallViewMode;
    }

    public final void setLockPkg(String lockPkg) {
        this.lockPkg = lockPkg;
    }

    /**
     * Rewinds position and viewability for a replay. The sent-flags stay set, so quartiles, start
     * and impression already fired are not sent again.
     */
    public final void resetSession() {
        this.playbackPosition = 0;
        this.viewable = false;
        this.sessionEnded = false;
    }

    public final VastAd getVastModel() {
        return this.vastModel;
    }

    public final int getPlaybackPosition() {
        return this.playbackPosition;
    }

    public final void setPlaybackPosition(int val) {
        this.playbackPosition = val;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int val) {
        this.duration = val;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean val) {
        this.enabled = val;
    }

    public final boolean getSdkTracking() {
        return this.sdkTracking;
    }

    public final void setSdkTracking(boolean val) {
        this.sdkTracking = val;
    }

    public final boolean getProgressEnabled() {
        return this.progressEnabled;
    }

    public final void setProgressEnabled(boolean val) {
        this.progressEnabled = val;
    }

    public final void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public final boolean getMuted() {
        return this.muted;
    }

    public final void setMuted(boolean val) {
        this.muted = val;
    }

    public final boolean getFullscreen() {
        return this.fullscreen;
    }

    public final void setFullscreen(boolean val) {
        this.fullscreen = val;
    }

    /**
     * True only while the view was marked viewable and the session has not been ended.
     */
    public final boolean isViewable() {
        return this.viewable && !this.sessionEnded;
    }

    /**
     * Acts only until viewability first turns true; after that, calls are ignored until
     * resetSession. When the view becomes viewable with fireComplete set, PLAY_COMPLETE is fired
     * with time as both duration and playhead. Through fireEventChecked's backfill this also sends
     * any missing quartiles. onVideoComplete is then posted, and playCompleteSent stops this path
     * from repeating.
     */
    public final void updateViewable(boolean isViewable, int time, boolean fireComplete) {
        if (!this.viewable) {
            this.viewable = isViewable;
            if (this.viewable && fireComplete && !this.playCompleteSent) {
                fireEvent(TrackingEvent.PLAY_COMPLETE, time, (long) time);
                ThreadUtils2.post(new Runnable() {
                    public final void run() {
                        if (VastErrorReporter.this.adListener != null) {
                            VastErrorReporter.this.adListener.onVideoComplete();
                        }
                    }
                });
                // Set after fireEvent because fireEventChecked's PLAY_COMPLETE branch returns
                // early once this flag is true.
                this.playCompleteSent = true;
            }
        }
    }

    public final boolean getAutoplay() {
        return this.autoplay;
    }

    public final void setAutoplay(boolean val) {
        this.autoplay = val;
    }

    public final VastAd.CompanionAds getTrackingEvents() {
        return this.trackingEvents;
    }

    public final void setTrackingEvents(VastAd.CompanionAds ad) {
        this.trackingEvents = ad;
    }

    /**
     * Companion-side tracking. It fires the companion URLs stored for t and, for clicks, the main
     * VAST click URLs with time and playhead 0. Server reports use playbackPosition as both
     * duration and playtime. CREATE_VIEW is sent once here, guarded by creativeViewSent
     * independently of fireEventChecked's guard.
     */
    public final void trackEvent(TrackingEvent t) {
        if (t != TrackingEvent.CREATE_VIEW || !this.creativeViewSent) {
            List<String> urls;
            if (this.trackingEvents != null) {
                // Companion URLs are fired before the click check below, so repeated clicks on a
                // video-type ad still hit companion click URLs even though the main click URLs are
                // skipped.
                urls = (List) this.trackingEvents.getCompanionReportUrls().get(t);
                if (urls != null && urls.size() > 0) {
                    fireUrls(urls);
                }
            }
            if (t == TrackingEvent.CLICK_TRACKING) {
                if (this.clickTrackingSent && isVideoType()) {
                    return;
                }
                sendTrackingUrls(t, 0, 0);
                this.clickTrackingSent = true;
            }
            if (t == TrackingEvent.COMPANION_CLICK_TRACKING) {
                // Companion clicks only notify the listener here. No main VAST URLs are sent for
                // them, but a server report still follows when serverTracking is on.
                notifyCompanionClick();
            }
            if (t == TrackingEvent.CREATE_VIEW) {
                this.creativeViewSent = true;
            }
            if (this.serverTracking) {
                // Passing true makes reportEvent report CREATE_VIEW with the COMPANION_CREATE_VIEW
                // code, 20, instead of 0.
                reportEvent(t, true, this.playbackPosition, (long) this.playbackPosition);
            }
        }
    }

    public final void fireEvent(TrackingEvent t, int time, long remainTime) {
        fireEventChecked(t, time, remainTime, true);
    }

    /**
     * Main linear-event path. Each guard here drops an event whose one-shot flag is already set,
     * quartiles backfill recursively, and then the VAST URLs, flags, companion notification and
     * server report are handled in that order. remainTime is the playhead, and URLs clamp it to
     * time.
     */
    public final void fireEventChecked(TrackingEvent t, int time, long remainTime, boolean trackCompanion) {
        if (t != TrackingEvent.CREATE_VIEW || !this.createViewSent) {
            if (t != TrackingEvent.SKIP || !this.skipSent) {
                if (t != TrackingEvent.MUTE || !this.muteSent) {
                    if (t != TrackingEvent.UNMUTE || !this.unmuteSent) {
                        if (t != TrackingEvent.FULL_SCREEN || !this.fullscreenSent) {
                            if (t != TrackingEvent.EXIT_FULL_SCREEN || !this.exitFullscreenSent) {
                                // PAUSE and RESUME clear each other's flag below, so they
                                // alternate: pause, resume, pause sends three events, while pause,
                                // pause sends one.
                                if (t != TrackingEvent.RESUME || !this.resumeSent) {
                                    if (t != TrackingEvent.PAUSE || !this.pauseSent) {
                                        // Quartile events fill in any earlier ones that were skipped.
                                        if (t == TrackingEvent.FIRSTQUARTILE) {
                                            // The first quartile implies the ad is showing.
                                            // onAdShown is called with playhead 0, which also
                                            // fires CREATE_VIEW, START and IMPRESSION if they are
                                            // still unsent.
                                            if (!this.shown) {
                                                onAdShown(time, 0);
                                            }
                                            if (this.firstQuartileSent) {
                                                return;
                                            }
                                        }
                                        if (t == TrackingEvent.MIDPOINT) {
                                            if (!this.firstQuartileSent) {
                                                // The recursive call runs before this event's own
                                                // URLs, so earlier events are sent first. Example:
                                                // PLAY_COMPLETE with time 20000 on a fresh instance
                                                // sends FIRSTQUARTILE at 5000, MIDPOINT at 10000 and
                                                // THIRDQUARTILE at 15000, then PLAY_COMPLETE.
                                                fireEventChecked(TrackingEvent.FIRSTQUARTILE, time, (int) (0.25f * ((float) time)), trackCompanion);
                                            }
                                            if (this.midpointSent) {
                                                return;
                                            }
                                        }
                                        if (t == TrackingEvent.THIRDQUARTILE) {
                                            if (!this.midpointSent) {
                                                fireEventChecked(TrackingEvent.MIDPOINT, time, (int) (0.5f * ((float) time)), trackCompanion);
                                            }
                                            if (this.thirdQuartileSent) {
                                                return;
                                            }
                                        }
                                        if (t == TrackingEvent.PLAY_COMPLETE) {
                                            if (!this.thirdQuartileSent) {
                                                fireEventChecked(TrackingEvent.THIRDQUARTILE, time, (int) (0.75f * ((float) time)), trackCompanion);
                                            }
                                            if (this.playCompleteSent) {
                                                return;
                                            }
                                        }
                                        // Repeat clicks are dropped only for video-type ads; other
                                        // types resend click URLs each time.
                                        if (t != TrackingEvent.CLICK_TRACKING || !this.clickTrackingSent || !isVideoType()) {
                                            sendTrackingUrls(t, time, remainTime);
                                            if (t == TrackingEvent.SKIP) {
                                                this.skipSent = true;
                                            }
                                            if (t == TrackingEvent.MUTE) {
                                                this.muteSent = true;
                                            }
                                            if (t == TrackingEvent.UNMUTE) {
                                                this.unmuteSent = true;
                                            }
                                            if (t == TrackingEvent.FULL_SCREEN) {
                                                this.fullscreenSent = true;
                                            }
                                            if (t == TrackingEvent.EXIT_FULL_SCREEN) {
                                                this.exitFullscreenSent = true;
                                            }
                                            if (t == TrackingEvent.CREATE_VIEW) {
                                                this.createViewSent = true;
                                            }
                                            if (t == TrackingEvent.MIDPOINT) {
                                                this.midpointSent = true;
                                            }
                                            if (t == TrackingEvent.FIRSTQUARTILE) {
                                                this.firstQuartileSent = true;
                                            }
                                            if (t == TrackingEvent.THIRDQUARTILE) {
                                                this.thirdQuartileSent = true;
                                            }
                                            if (t == TrackingEvent.RESUME) {
                                                this.resumeSent = true;
                                                this.pauseSent = false;
                                            }
                                            if (t == TrackingEvent.PAUSE) {
                                                this.pauseSent = true;
                                                this.resumeSent = false;
                                            }
                                            if (t == TrackingEvent.CLICK_TRACKING) {
                                                // trackCompanion lets the caller send click URLs
                                                // without an onCompanionClick callback.
                                                if (trackCompanion) {
                                                    notifyCompanionClick();
                                                }
                                                if (isVideoType()) {
                                                    this.clickTrackingSent = true;
                                                }
                                            }
                                            if (this.serverTracking) {
                                                // Always reported as non-companion, so CREATE_VIEW
                                                // from this path goes out with code 0.
                                                reportEvent(t, false, time, remainTime);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void notifyCompanionClick() {
        ThreadUtils2.post(new Runnable() {
            public final void run() {
                if (VastErrorReporter.this.adListener != null) {
                    VastErrorReporter.this.adListener.onCompanionClick();
                }
            }
        });
    }

    /**
     * Expands macros in each main VAST URL for t and fires the results. Example: time 30,
     * remainTime 35 gives {DURATION}=30 and {CONTENTPLAYHEAD}=30, and logs that the playhead
     * exceeds the duration. {TIMESTAMP} is in epoch seconds.
     */
    private void sendTrackingUrls(TrackingEvent t, int time, long remainTime) {
        if (this.vastModel != null) {
            List<String> urls = (List) this.vastModel.getReportEventUrls().get(t);
            if (urls != null && urls.size() > 0) {
                List<String> newUrls = new ArrayList();
                for (String url : urls) {
                    String val = url.replace("{DURATION}", String.valueOf(time));
                    if (remainTime > ((long) time)) {
                        AdLogger.logInfoWithTag("ADSDK", "vast:playtime is big than video duration");
                    }
                    val = val.replace("{CONTENTPLAYHEAD}", String.valueOf(remainTime > ((long) time) ? (long) time : remainTime)).replace("{CACHEBUSTING}", DimensionUtils.cacheBuster()).replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000));
                    // When lockPkg is null or empty, the {LOCKPKG} placeholder is left in the URL
                    // unchanged.
                    if (!(this.lockPkg == null || this.lockPkg.isEmpty())) {
                        val = val.replace("{LOCKPKG}", this.lockPkg);
                    }
                    newUrls.add(val);
                }
                fireUrls(newUrls);
            }
        }
    }

    /**
     * Fires progress pixels whose offset the playhead has reached. Each entry is marked triggered
     * after firing, so it fires at most once. Example: time 30000 with a computed offset of 10000
     * fires when remainTime is 12000, and later calls skip that entry.
     */
    public final void fireProgressEvents(int time, long remainTime) {
        if (this.vastModel != null) {
            List<VastAd.LinearTracking> events = (List) this.vastModel.getTrackingEvents().get(TrackingEvent.PROGRESS);
            if (events != null) {
                for (int i = 0; i < events.size(); i++) {
                    VastAd.LinearTracking event = events.get(i);
                    // The absolute offset comes from DimensionUtils.calcOffset using the duration
                    // and the entry's offset. Results that are negative or beyond the duration are
                    // skipped by the check below.
                    long offset = DimensionUtils.calcOffset(time, event.getOffset());
                    if (offset >= 0 && offset <= ((long) time) && remainTime >= offset && !event.isTriggered()) {
                        String url = event.getTrackingUrl().replace("{DURATION}", String.valueOf(time));
                        if (remainTime > ((long) time)) {
                            AdLogger.logInfoWithTag("ADSDK", "vast:playtime is big than video duration");
                        }
                        url = url.replace("{CONTENTPLAYHEAD}", String.valueOf(remainTime > ((long) time) ? (long) time : remainTime)).replace("{CACHEBUSTING}", DimensionUtils.cacheBuster()).replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000));
                        if (!(this.lockPkg == null || this.lockPkg.isEmpty())) {
                            url = url.replace("{LOCKPKG}", this.lockPkg);
                        }
                        HttpUtils.fireUrl(url);
                        // Marked only after the URL is fired, so an entry whose condition fails
                        // stays eligible for a later call.
                        event.markTriggered();
                    }
                }
            }
        }
    }

    /**
     * Runs its body once per instance. Only a playhead of 0 fires CREATE_VIEW, START and
     * IMPRESSION; with a nonzero value the show is still reported and latched, so those three are
     * not sent through this method afterwards.
     */
    public final void onAdShown(int time, int remainTime) {
        if (!this.shown) {
            if (remainTime == 0) {
                if (!this.createViewSent) {
                    fireEvent(TrackingEvent.CREATE_VIEW, time, (long) remainTime);
                }
                if (!this.startSent) {
                    // The flag is set before firing because fireEventChecked has no guard of its
                    // own for START or IMPRESSION.
                    this.startSent = true;
                    fireEvent(TrackingEvent.START, time, 0);
                    fireEvent(TrackingEvent.IMPRESSION, time, 0);
                }
            }
            if (this.serverTracking) {
                Map<String, String> params = new HashMap();
                if (!(this.lockPkg == null || this.lockPkg.isEmpty())) {
                    params.put("lockpkg", this.lockPkg);
                }
                // A generic show report is sent first, then a typed SHOW event report with the
                // same duration and playhead.
                ReportManager.getInstance().report(DimensionUtils.buildParams(this.adInfo, this.requestId, null, params));
                reportEvent(TrackingEvent.SHOW, false, time, (long) remainTime);
            }
            this.shown = true;
            ThreadUtils2.post(new Runnable() {
                public final void run() {
                    // Guards against delivering onAdShown more than once, even if several posted
                    // runnables run.
                    if (!VastErrorReporter.this.closed) {
                        VastErrorReporter.this.closed = true;
                        if (VastErrorReporter.this.adListener != null) {
                            VastErrorReporter.this.adListener.onAdShown();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds duration, playtime, optional lockpkg and event parameters and sends them to
     * ReportManager with the publisher id. A negative time drops the report. Click events go out
     * as event "0" with report type 64, and all others with type 54. For example, MIDPOINT is sent
     * as event "6".
     */
    private void reportEvent(TrackingEvent t, boolean trackCompanion, int time, long remainTime) {
        if (time >= 0) {
            Map<String, String> params = new HashMap();
            params.put("duration", String.valueOf(time));
            params.put("playtime", String.valueOf(remainTime));
            if (!(this.lockPkg == null || this.lockPkg.isEmpty())) {
                params.put("lockpkg", this.lockPkg);
            }
            boolean isClick = t == TrackingEvent.CLICK_TRACKING;
            // CREATE_VIEW is reported as 20 when it comes from the companion path and as 0
            // otherwise, while clicks always send "0".
            params.put("event", isClick ? "0" : t == TrackingEvent.CREATE_VIEW ? trackCompanion ? String.valueOf(TrackingEvent.COMPANION_CREATE_VIEW.code) : String.valueOf(TrackingEvent.CREATE_VIEW.code) : String.valueOf(t.code));
            if (isClick) {
                // The loader is read again from the model rather than from the cached adInfo.
                ReportManager.getInstance().reportWithType(DimensionUtils.buildParams(this.vastModel.getLoader(), this.requestId, null, params), 64, AdSdkManager.getPublisherId());
            } else {
                ReportManager.getInstance().reportWithType(DimensionUtils.buildParams(this.vastModel.getLoader(), this.requestId, null, params), 54, AdSdkManager.getPublisherId());
            }
        }
    }

    /**
     * Static, so callers can report failures without an instance. Each non-empty ERROR URL has
     * every "ERRORCODE" occurrence replaced with errorCode, and the URLs are then fired. A null
     * ad, or no error URLs, does nothing.
     */
    public static void reportError(VastAd ad, int errorCode) {
        if (ad != null) {
            List<String> errors = (List) ad.getReportEventUrls().get(TrackingEvent.ERROR);
            if (errors != null && errors.size() > 0) {
                List<String> newUrls = new ArrayList();
                int i = 0;
                while (i < errors.size()) {
                    String errorUrl = (String) errors.get(i);
                    if (!TextUtils.isEmpty(errorUrl)) {
                        newUrls.add(errorUrl.replaceAll("ERRORCODE", String.valueOf(errorCode)));
                    }
                    i++;
                }
                fireUrls(newUrls);
            }
        }
    }

    /**
     * Passes the loader's URL and info to ClickHandler.handleClickSilently. Nothing happens
     * without a loader or a context.
     */
    public final void persistAdInfo(Context context) {
        AdInfo vastInfo = this.vastModel.getLoader();
        if (vastInfo != null && context != null) {
            ClickHandler.handleClickSilently(context, vastInfo.getUrl(), vastInfo);
        }
    }

    /**
     * False when there is no loader; otherwise true only for ad type 8. This value decides whether
     * click tracking is sent once or on every click.
     */
    private boolean isVideoType() {
        return this.adInfo != null && this.adInfo.getAdType() == 8;
    }

    /**
     * Fires each URL in list order through HttpUtils; a null or empty list is a no-op.
     */
    private static void fireUrls(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                HttpUtils.fireUrl(url);
            }
        }
    }
}
