/*
 * Tracks playback of one VAST video ad and sends its tracking URLs through HttpReporter, most
 * events at most once, guarded by a sent flag. The player feeds positions to trackProgress, which
 * fires creative view and the quartile events as the position passes 25, 50 and 75 percent of
 * duration, plus the model's progress offsets; other events arrive through fireEvent directly.
 * fireEvent filters repeats and back-fills skipped quartiles, fireEventUrls picks the URL list
 * from the model or its companion ad, and sendTrackingUrls fills the {…} macros before each
 * request. reset decides which state survives when the same tracker is reused.
 */
package com.cmcm.ad.data.vast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class VastTracker {
    private String extraTag = "";
    /**
     * Held only for callers via getCompanion and setCompanion; fireEventUrls asks the model for
     * its companion through findCompanionAd instead.
     */
    private VideoAdInfo.CompanionAd companion;
    private String adId;
    private VideoAdInfo model;
    /**
     * Cleared by reset; canEnterFullScreen requires it true.
     */
    private boolean fullScreenAllowed;
    /**
     * Not touched by reset, so it keeps its value across reuse.
     */
    private boolean linear = true;
    /**
     * Stored for callers only; trackProgress does not update it.
     */
    private int progress;
    private boolean showSent;
    private boolean fullScreenOn;
    private boolean preloaded = false;
    /**
     * reset(false) sets it back to true, reset(true) keeps it.
     */
    private boolean skippable = true;
    private boolean offline = false;
    /**
     * This and the flags below are the once-only guards of fireEvent. reset clears only
     * createViewSent, the quartile flags, completeSent, impressionSent and companionCreateViewSent
     * (plus showSent above), so start, skip, mute, unmute, full-screen, pause, resume and click
     * flags keep their values through a reset.
     */
    private boolean fullScreenSent;
    private boolean exitFullScreenSent;
    private boolean clickTrackingSent;
    private boolean skipSent;
    private boolean muteSent;
    private boolean unmuteSent;
    private boolean startSent;
    private boolean createViewSent;
    private boolean impressionSent;
    private boolean firstQuartileSent;
    private boolean midpointSent;
    private boolean thirdQuartileSent;
    private boolean resumeSent;
    private boolean pauseSent;
    private boolean completeSent;
    private boolean companionCreateViewSent;
    private boolean autoPlay;

    /**
     * A null model is rejected here, but reset(false) can null it later, which is why the other
     * methods still check model for null.
     */
    public VastTracker(VideoAdInfo model) {
        this.model = model;
        if (model == null) {
            throw new IllegalStateException("the vast model is null, please check");
        }
    }

    /**
     * recycle true keeps the model and skippable so the same ad can be played and tracked again;
     * false also detaches the model, after which fireEvent and trackProgressEvents send nothing.
     */
    public void reset(boolean recycle) {
        if (!recycle) {
            this.model = null;
            this.skippable = true;
        }

        this.progress = 0;
        this.fullScreenAllowed = false;
        this.fullScreenOn = false;
        this.showSent = false;
        this.createViewSent = false;
        this.firstQuartileSent = false;
        this.midpointSent = false;
        this.thirdQuartileSent = false;
        this.completeSent = false;
        this.impressionSent = false;
        this.preloaded = false;
        this.autoPlay = false;
        this.offline = false;
        this.companionCreateViewSent = false;
    }

    public VideoAdInfo getModel() {
        return this.model;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFullScreenOn() {
        return this.fullScreenOn;
    }

    public void setFullScreenOn(boolean fullScreenOn) {
        this.fullScreenOn = fullScreenOn;
    }

    public boolean isShowSent() {
        return this.showSent;
    }

    public void setShowSent(boolean showSent) {
        this.showSent = showSent;
    }

    public boolean isLinear() {
        return this.linear;
    }

    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public boolean isPreloaded() {
        return this.preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * True only while full screen is allowed and not already on.
     */
    public boolean canEnterFullScreen() {
        return this.fullScreenAllowed && !this.fullScreenOn;
    }

    public boolean isSkippable() {
        return this.skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public VideoAdInfo.CompanionAd getCompanion() {
        return this.companion;
    }

    public void setCompanion(VideoAdInfo.CompanionAd companion) {
        this.companion = companion;
    }

    /**
     * Can be called on every position update: CREATE_VIEW and the quartiles are guarded in
     * fireEvent, so each is sent once. The comparisons are strict: with duration 20000, the first
     * quartile fires only once position exceeds 5000, e.g. at 5001.
     */
    public void trackProgress(Context ctx, int duration, int position) {
        this.fireEvent(VastTracker.VastEvent.CREATE_VIEW, ctx, duration, position);
        // The three checks run in increasing order, so a jump past 75 percent fires the first
        // quartile, midpoint and third quartile in one call, in that order. With duration 0, any
        // positive position fires all three at once.
        if ((double) position > (double) duration * 0.25D) {
            this.fireEvent(VastTracker.VastEvent.FIRSTQUARTILE, ctx, duration, position);
        }

        if ((double) position > (double) duration * 0.5D) {
            this.fireEvent(VastTracker.VastEvent.MIDPOINT, ctx, duration, position);
        }

        if ((double) position > (double) duration * 0.75D) {
            this.fireEvent(VastTracker.VastEvent.THIRDQUARTILE, ctx, duration, position);
        }

        // Restricted models skip progress-offset tracking; a null model passes this check, but
        // trackProgressEvents then does nothing.
        if (this.model == null || !this.model.isRestricted()) {
            this.trackProgressEvents(ctx, duration, (long) position);
        }
    }

    /**
     * Sends each PROGRESS tracker once currentTime reaches the offset VastUtils.parseTimeOffset
     * returns for it; a negative offset or one beyond duration is skipped. {CONTENTPLAYHEAD} is
     * capped at duration, e.g. currentTime 31000 with duration 30000 reports 30000, and
     * {TIMESTAMP} is in seconds.
     */
    public void trackProgressEvents(Context mContext, int duration, long currentTime) {
        if (this.model != null) {
            List<VideoAdInfo.LinearTracking> trackings;
            trackings = (List<VideoAdInfo.LinearTracking>) this.model.getLinearTrackings().get(VastTracker.VastEvent.PROGRESS);

            if (trackings != null) {
                for (int i = 0; i < trackings.size(); ++i) {
                    VideoAdInfo.LinearTracking ranger = trackings.get(i);
                    long offset = VastUtils.parseTimeOffset(duration, ranger.getOffset());
                    if (offset >= 0L && offset <= (long) duration && currentTime >= offset && !ranger.isRepeatable()) {
                        HttpReporter.report(ranger.getTrackingUrl()
                                .replace("{DURATION}", String.valueOf(duration))
                                .replace("{CONTENTPLAYHEAD}", String.valueOf(currentTime > (long) duration ? (long) duration : currentTime))
                                .replace("{CACHEBUSTING}", VastUtils.generateRandomNumber())
                                .replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000L))
                                .replace("{ASSETURI}", this.model.getAssetUri(mContext)));
                        // The repeatable flag doubles as a sent marker: once set, the check above
                        // skips this tracker. It lives on the model's tracking object, so it is
                        // not cleared by reset.
                        ranger.setRepeatable(true);
                    }
                }
            }
        }

    }

    /**
     * An ad type of 8 makes fireEvent report CLICK_TRACKING only once; for every other type each
     * click is reported.
     */
    public boolean isSpecialType() {
        return this.model != null && this.model.getAdType() == 8;
    }

    /**
     * Each nested guard returns silently when that event's sent flag is set. SHOW, CLOSE,
     * PUSH_BACK, PROGRESS, ERROR and COMPANION_CLICK_TRACKING have no guard and are sent every
     * time. Flags are set after fireEventUrls whether or not any URL went out, e.g. for a
     * restricted model or an empty list, so a dropped event is not retried.
     */
    public void fireEvent(VastTracker.VastEvent vastEvent, Context ctx, int duration, int position) {
        if (vastEvent != VastEvent.CREATE_VIEW || !this.createViewSent) {
            if (vastEvent != VastEvent.START || !this.startSent) {
                if (vastEvent != VastEvent.IMPRESSION || !this.impressionSent) {
                    if (vastEvent != VastEvent.SKIP || !this.skipSent) {
                        if (vastEvent != VastEvent.MUTE || !this.muteSent) {
                            if (vastEvent != VastEvent.UNMUTE || !this.unmuteSent) {
                                if (vastEvent != VastEvent.FULL_SCREEN || !this.fullScreenSent) {
                                    if (vastEvent != VastEvent.EXIT_FULL_SCREEN || !this.exitFullScreenSent) {
                                        if (vastEvent != VastEvent.RESUME || !this.resumeSent) {
                                            if (vastEvent != VastEvent.PAUSE || !this.pauseSent) {
                                                if (vastEvent != VastEvent.FIRSTQUARTILE || !this.firstQuartileSent) {
                                                    // Back-fill: a midpoint arriving before the first
                                                    // quartile was sent reports the first quartile
                                                    // first, at a quarter of duration, e.g. duration
                                                    // 40000 gives position 10000.
                                                    if (vastEvent == VastEvent.MIDPOINT) {
                                                        if (!this.firstQuartileSent) {
                                                            this.fireEvent(
                                                                    VastEvent.FIRSTQUARTILE,
                                                                    ctx,
                                                                    duration,
                                                                    (int) (0.25F * (float) duration));
                                                        }

                                                        if (this.midpointSent) {
                                                            return;
                                                        }
                                                    }

                                                    // Same chain one step on: a missing midpoint is sent
                                                    // first, and that call in turn fills a missing first
                                                    // quartile, at half of duration.
                                                    if (vastEvent == VastEvent.THIRDQUARTILE) {
                                                        if (!this.midpointSent) {
                                                            this.fireEvent(
                                                                    VastEvent.MIDPOINT, ctx, duration, (int) (0.5F * (float) duration));
                                                        }

                                                        if (this.thirdQuartileSent) {
                                                            return;
                                                        }
                                                    }

                                                    // Closes the chain, so firing PLAY_COMPLETE alone on
                                                    // a fresh tracker sends first quartile, midpoint,
                                                    // third quartile and complete, in that order.
                                                    if (vastEvent == VastEvent.PLAY_COMPLETE) {
                                                        if (!this.thirdQuartileSent) {
                                                            this.fireEvent(
                                                                    VastEvent.THIRDQUARTILE,
                                                                    ctx,
                                                                    duration,
                                                                    (int) (0.75F * (float) duration));
                                                        }

                                                        if (this.completeSent) {
                                                            return;
                                                        }
                                                    }

                                                    // The click flag only blocks repeats for the special
                                                    // ad type; for other types this condition always
                                                    // passes.
                                                    if (vastEvent != VastEvent.CLICK_TRACKING
                                                            || !this.clickTrackingSent
                                                            || !this.isSpecialType()) {
                                                        // Companion creative view has its own flag, separate
                                                        // from CREATE_VIEW, so each is sent once.
                                                        if (vastEvent != VastEvent.COMPANION_CREATE_VIEW
                                                                || !this.companionCreateViewSent) {
                                                            this.fireEventUrls(vastEvent, ctx, duration, position);
                                                            if (vastEvent == VastEvent.SKIP) {
                                                                this.skipSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.IMPRESSION) {
                                                                this.impressionSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.MUTE) {
                                                                this.muteSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.UNMUTE) {
                                                                this.unmuteSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.FULL_SCREEN) {
                                                                this.fullScreenSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.EXIT_FULL_SCREEN) {
                                                                this.exitFullScreenSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.START) {
                                                                this.startSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.PLAY_COMPLETE) {
                                                                this.completeSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.CREATE_VIEW) {
                                                                this.createViewSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.MIDPOINT) {
                                                                this.midpointSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.FIRSTQUARTILE) {
                                                                this.firstQuartileSent = true;
                                                            }

                                                            if (vastEvent == VastEvent.THIRDQUARTILE) {
                                                                this.thirdQuartileSent = true;
                                                            }

                                                            // RESUME and PAUSE re-arm each other, so pause,
                                                            // resume, pause sends three reports while pause,
                                                            // pause sends one.
                                                            if (vastEvent == VastEvent.RESUME) {
                                                                this.resumeSent = true;
                                                                this.pauseSent = false;
                                                            }

                                                            if (vastEvent == VastEvent.PAUSE) {
                                                                this.pauseSent = true;
                                                                this.resumeSent = false;
                                                            }

                                                            if (vastEvent == VastEvent.COMPANION_CREATE_VIEW) {
                                                                this.companionCreateViewSent = true;
                                                            }

                                                            // Marked only for the special ad type, matching the
                                                            // guard above.
                                                            if (vastEvent == VastEvent.CLICK_TRACKING && this.isSpecialType()) {
                                                                this.clickTrackingSent = true;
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
                }
            }
        }
    }

    /**
     * For a restricted model only PAUSE, RESUME, CLICK_TRACKING and COMPANION_CLICK_TRACKING go
     * through; any other event is dropped without a report. Companion events read their list from
     * the companion ad the model finds, all others from the model's own tracking map.
     */
    private void fireEventUrls(VastTracker.VastEvent event, Context context, int duration, int position) {
        if (this.model != null) {
            List<String> urls = null;
            if (!this.model.isRestricted()
                    || event == VastEvent.PAUSE
                    || event == VastEvent.RESUME
                    || event == VastEvent.CLICK_TRACKING
                    || event == VastEvent.COMPANION_CLICK_TRACKING) {
                if (event != VastEvent.COMPANION_CREATE_VIEW && event != VastEvent.COMPANION_CLICK_TRACKING) {
                    urls = (List<String>) this.model.getTrackingUrls().get(event);
                } else {
                    VideoAdInfo.CompanionAd ca = this.model.findCompanionAd();
                    // No companion ad in the model: nothing to send.
                    if (ca == null) {
                        return;
                    }

                    // The companion's URL map keys creative-view URLs under CREATE_VIEW, so the
                    // event is translated to that key; COMPANION_CLICK_TRACKING is looked up
                    // unchanged.
                    if (event == VastEvent.COMPANION_CREATE_VIEW) {
                        event = VastEvent.CREATE_VIEW;
                    }

                    urls = (List<String>) ca.getCompanionReportUrls().get(event);
                }

                if (urls != null && urls.size() > 0) {
                    sendTrackingUrls(urls, duration, position, this.model.getAssetUri(context));
                }

            }
        }
    }

    /**
     * Static so an error can be reported with only a model; {DURATION} and {CONTENTPLAYHEAD} are
     * both filled with 0.
     */
    public static void fireErrorUrls(VideoAdInfo model, Context context, int errCode) {
        if (model != null) {
            List<String> urls = (List<String>) model.getTrackingUrls().get(VastEvent.ERROR);
            if (urls != null && urls.size() > 0) {
                sendTrackingUrls(urls, 0, 0, model.getAssetUri(context));
            }
        }

    }

    /**
     * Each non-empty URL gets its macros replaced, every occurrence, and is sent on its own. ts
     * fills {DURATION} and cp {CONTENTPLAYHEAD}; {TIMESTAMP} and $TS both get the current Unix
     * time in seconds, and {CACHEBUSTING} a fresh value from VastUtils for each URL.
     */
    public static void sendTrackingUrls(List<String> urls, int ts, int cp, String assetUri) {
        if (urls != null && !urls.isEmpty()) {
            Iterator<String> iterator = urls.iterator();

            while (true) {
                String url;
                // Skips null and empty entries and leaves the method when the list runs out.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    url = iterator.next();
                } while (TextUtils.isEmpty(url));

                String reportUrl = url.replace("{DURATION}", String.valueOf(ts))
                        .replace("{CONTENTPLAYHEAD}", String.valueOf(cp))
                        .replace("{CACHEBUSTING}", VastUtils.generateRandomNumber())
                        .replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000L))
                        .replace("$TS", String.valueOf(System.currentTimeMillis() / 1000L))
                        .replace("{ASSETURI}", assetUri);
                Log.e("VastAgent", " reportUrl:" + reportUrl);
                HttpReporter.report(reportUrl);
            }
        }
    }

    public static enum VastEvent {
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

        private final int offset;

        VastEvent(int offset) {
            this.offset = offset;
        }

        /**
         * Exact, case-sensitive match on the names as written: event names such as "start" are
         * lowercase, element names such as "Impression" are capitalized. SHOW, PUSH_BACK and
         * COMPANION_CREATE_VIEW have no name here; unknown, null or empty names give null, which
         * callers must handle.
         */
        public static VastTracker.VastEvent fromXmlName(String xmlName) {
            if (!TextUtils.isEmpty(xmlName)) {
                if ("creativeView".equals(xmlName)) {
                    return CREATE_VIEW;
                }

                if ("start".equals(xmlName)) {
                    return START;
                }

                if ("firstQuartile".equals(xmlName)) {
                    return FIRSTQUARTILE;
                }

                if ("midpoint".equals(xmlName)) {
                    return MIDPOINT;
                }

                if ("thirdQuartile".equals(xmlName)) {
                    return THIRDQUARTILE;
                }

                if ("complete".equals(xmlName)) {
                    return PLAY_COMPLETE;
                }

                if ("close".equals(xmlName)) {
                    return CLOSE;
                }

                if ("pause".equals(xmlName)) {
                    return PAUSE;
                }

                if ("resume".equals(xmlName)) {
                    return RESUME;
                }

                if ("mute".equals(xmlName)) {
                    return MUTE;
                }

                if ("unmute".equals(xmlName)) {
                    return UNMUTE;
                }

                if ("fullscreen".equals(xmlName)) {
                    return FULL_SCREEN;
                }

                if ("exitFullscreen".equals(xmlName)) {
                    return EXIT_FULL_SCREEN;
                }

                if ("ClickTracking".equals(xmlName)) {
                    return CLICK_TRACKING;
                }

                if ("Error".equals(xmlName)) {
                    return ERROR;
                }

                if ("Impression".equals(xmlName)) {
                    return IMPRESSION;
                }

                if ("CompanionClickTracking".equals(xmlName)) {
                    return COMPANION_CLICK_TRACKING;
                }

                if ("progress".equals(xmlName)) {
                    return PROGRESS;
                }

                if ("skip".equals(xmlName)) {
                    return SKIP;
                }
            }

            return null;
        }
    }
}
