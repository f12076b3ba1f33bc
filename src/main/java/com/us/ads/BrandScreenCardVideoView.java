/*
 * Shows a cached VAST video ad inside a card view and reports its playback and clicks to tracking
 * and analytics. bindAd must run first: it inflates the layout, wires the controls, points the
 * Mp4Viewer at the locally cached media file and creates the VastErrorReporter that most later
 * methods dereference. Window focus and visibility callbacks start or stop a one-second poll that
 * plays the video while at least half of the view is on screen and pauses it otherwise. Player
 * callbacks feed onPlayerStateChanged and onProgress, which share state, currentPosition and
 * duration to fire quartile, pause, resume and mute events and to switch between the playing
 * controls and the end cover. Clicks go to a detail page, a VAST click-through or a full-screen
 * activity, depending on which URLs exist and on the externalOpenLandingPage and clickToFullScreen
 * flags.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.api.BrandScreenCardAd;
import com.us.api.BrandScreenCardView;
import com.us.api.R;
import com.us.ads.VastAd.MediaFile;
import com.us.imp.VastErrorReporter.TrackingEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

@TargetApi(14)
public class BrandScreenCardVideoView extends BrandScreenCardView implements View.OnClickListener, AdListener {
    public static String TAG = "BrandScreenCardAd";

    /**
     * Last state passed to onPlayerStateChanged, or -1 before any callback; isPlaying2 treats 3 as
     * playing, and setPlaying and onProgress read it to choose actions.
     */
    private int state = -1;
    /**
     * Last accepted playback position in milliseconds; onProgress only moves it forward, and it is
     * set back to 0 when a session is reset.
     */
    private int currentPosition;

    private Mp4Viewer videoPlayer;
    private ImageButton muteButton;
    private TextView skipButton;
    private TextView sponsoredView;
    private ImageView replayButton;
    private RelativeLayout replayLayout;
    private TextView learnMoreButton;
    private TextView countDownView;
    private ImageView coverImage;

    /**
     * Held weakly so the decoded frame can be reclaimed; getFirstFrameOfTheVideo decodes it again
     * once the reference is cleared.
     */
    private WeakReference<Bitmap> firstFrameRef;
    private ScreenCardViewListener listener;

    private AdInfo adInfo;
    private BrandScreenCardAd ad;
    private HashMap<String, String> extras;
    VastAd adModel;
    /**
     * Created in bindAd only when a media file is selected, so it stays null when binding fails;
     * several callers check it for null before use.
     */
    private VastErrorReporter adController;

    private boolean createViewReported;

    /**
     * Both URL flags are set in bindAd: hasClickUrl from adInfo's click URL and hasLearnMoreUrl
     * from the VAST click-through. Together they decide the learn-more text and which click path
     * runs.
     */
    private boolean hasClickUrl = true;
    private boolean hasLearnMoreUrl = true;
    /**
     * Becomes true in bindAd, where playback is set up at zero volume.
     */
    private boolean muted;
    /**
     * Each show flag is applied through setViewVisible, so a false flag forces its view to GONE
     * whatever state the card is in.
     */
    private boolean showMuteButton = false;
    private boolean showSkipButton = false;
    private boolean showReplayButton = true;
    private boolean showLearnMoreButton = true;
    private boolean showSponsoredView = true;
    private boolean showCountDownView = true;
    private boolean clickToFullScreen = true;
    /**
     * Duration in milliseconds as last reported by onProgress; it stays 0 until the first progress
     * callback.
     */
    private int duration;
    private boolean skipReported = false;
    private boolean autoReplay = false;
    private boolean externalOpenLandingPage = false;
    /**
     * Keeps SHOW_SUCCESS and the follow-up loading in onPlayerStateChanged to one run per view
     * instance.
     */
    private boolean showReported = false;
    /**
     * Zero leaves the layout at its own size; any other value is pushed into both aspect-ratio
     * containers in bindAd.
     */
    private float aspectRatio;
    private String backgroundImagePath;
    private boolean windowFocused = true;
    /**
     * Written by the polling runnable and read in onPlayerStateChanged to decide whether a resumed
     * playback fires a RESUME event.
     */
    private volatile boolean resumeTracking = true;

    private Handler handler;

    // Polls once a second whether at least half of the view is visible and plays or pauses accordingly
    private Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            // Once isViewable() returns true the runnable stops rescheduling itself, so polling
            // ends without an explicit removeCallbacks.
            if (!adController.isViewable()) {
                // 50 is the share of the view, in percent, that must be on screen for playback to
                // continue.
                boolean v = DimensionUtils.isViewableArea(getContext(), BrandScreenCardVideoView.this, 50);
                resumeTracking = v;
                setPlaying(v);
                if (handler != null) {
                    // Re-posts itself every 1000 ms on the view's handler, so the check runs on
                    // the thread that built the view.
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Time of the last accepted click, used by onClick to drop clicks that come less than 200 ms
     * apart.
     */
    private long lastClickTime = 0;

    private Context context;

    public BrandScreenCardVideoView(Context context) {
        this(context, null);
    }

    public BrandScreenCardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandScreenCardVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // A Handler built with no arguments binds to the current thread's Looper, so the view must
        // be constructed on a thread that has one, normally the UI thread.
        handler = new Handler();
    }

    @Override
    public String getAdName() {
        String adName = null;
        if (adModel != null) {
            adName = adModel.getLoader().getName();
        }
        return adName;
    }

    @Override
    public String getAdTitle() {
        // Falls back to the string resource when no model is bound or when the model's title is
        // empty.
        String defaultAdTitle = getResources().getString(R.string.video_title_text);

        String adTitle = null;
        if (adModel != null) {
            adTitle = adModel.getAdTitle();
            if (TextUtils.isEmpty(adTitle)) {
                adTitle = defaultAdTitle;
            }
        } else {
            adTitle = defaultAdTitle;
        }

        return adTitle;
    }

    @Override
    public String getAdDescription() {
        String defaultAdDesc = getResources().getString(R.string.video_des_text);

        String adDesc = null;
        if (adModel != null) {
            adDesc = adModel.getDescription();
            if (TextUtils.isEmpty(adDesc)) {
                adDesc = defaultAdDesc;
            }
        } else {
            adDesc = defaultAdDesc;
        }

        return adDesc;
    }

    @Override
    public String getAdButtonTxt() {
        String adBtnTxt = null;
        if (adModel != null) {
            adBtnTxt = adModel.getButtonText();
        }
        return adBtnTxt;
    }

    @Override
    public String getAdIconUrl() {
        String adIconUrl = null;
        if (adModel != null) {
            adIconUrl = adModel.getIconUrl();
        }
        return adIconUrl;
    }

    @Override
    public String getBackgroundImageUrl() {
        String adBackgroundUrl = null;
        if (adModel != null) {
            adBackgroundUrl = adModel.getSourceUrl();
        }
        return adBackgroundUrl;
    }

    @Override
    public Bitmap getBackgroundImageBitMap() {
        Bitmap bgBitmap = null;
        if (backgroundImagePath != null) {
            // Decodes the file again on every call; nothing is cached, and a null path gives null.
            bgBitmap = BitmapFactory.decodeFile(backgroundImagePath);
        }
        return bgBitmap;
    }
    @Override
    public int getMtType() {
        // 0 is returned until bindAd has stored an AdInfo.
        return adInfo != null ? adInfo.getType() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying2();
    }

    @Override
    public String getLandingUrl() {
        // The AdInfo click URL wins over the VAST click-through. Both objects are dereferenced, so
        // this needs a successful bindAd.
        String landingUrl = adInfo.getClickUrl();
        String clickThrough = adModel.getClickThrough();
        if (TextUtils.isEmpty(landingUrl)) {
            landingUrl = clickThrough;
        }
        return landingUrl;
    }

    @Override
    public BrandScreenCardAd getAd() {
        return ad;
    }

    @Override
    public long getVideoSize() {
        long videoSize = 0;
        if (adModel != null) {
            videoSize = adModel.getTimestamp();
        }
        return videoSize;
    }

    @Override
    public long getVideoDuration() {
        long videoDuration = 0;
        // Only the last duration seen by onProgress is returned; before playback reports progress
        // this is 0.
        if (duration > 0) {
            videoDuration = duration;
        }
        return videoDuration;
    }

    @Override
    public boolean isCompleted() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isShowing() {
        // All four checks must pass: the ad's time range, the model check, a cached media file and
        // an available network. Otherwise, including when nothing is bound, the ad is dropped from
        // the manager's shown list.
        if (adModel != null) {
            boolean timeValid = DeviceHelper.checkTimeRange(adInfo.getTimeRange(), true, false);
            boolean modelValid = adModel.shouldFetchWrapper();
            boolean isMediaFileValid = VastVideoCache.contains(adModel.getVideoUrl(context));
            boolean isNetworkAvailible = NetworkHelper.isNetworkAvailable(context);
            AdLogger.logErrorWithTag(TAG, "vast:canShow: model valid:" + modelValid + ", media file exist:" + isMediaFileValid + ",network available:" + isNetworkAvailible + ", st et valid:" + timeValid);
            String message = "Ad Expired = "+modelValid+"File Exist ="+isMediaFileValid+"Network Available ="+isNetworkAvailible;
            // Reported on every call, pass or fail, with the check results carried as the message
            // of an UNKNOWN_ERROR.
            reportEvent(AdConstants.AdEvent.CREATE_VIEW_DETAIL_INFO, AdError2.UNKNOWN_ERROR.withMessage(message));
            if (modelValid && isMediaFileValid && isNetworkAvailible && timeValid) {
                return true;
            }
        }

        if (adInfo != null) {
            // Reached when no model is bound or when any of the four checks failed.
            BrandScreenCardAdManager.getInstance(getContext(), adInfo.getAdKey()).removeShownAd(adInfo);
        }
        return false;

    }

    @Override
    public void setVerticalCardLearnMoreVisibility(boolean visible) {
    }

    public final boolean bindAd(AdInfo adInfo, HashMap<String, String> extras, VastAd model, BrandScreenCardAd ad, float aspectRatio) {
        // Any null argument returns false before a field is touched, so a failed call leaves an
        // earlier binding in place.
        if (adInfo == null || extras == null || model == null || ad == null) { return false; }

        this.adInfo = adInfo;
        this.ad = ad;
        this.extras = extras;
        this.adModel = model;
        this.aspectRatio = aspectRatio;

        Context context = this.context;
        // On a first bind adController is still null here, so reportEvent sends this event without
        // the cache extras.
        reportEvent(AdConstants.AdEvent.GET_VIEW, null);

        // Inflates into this view as parent, which is why the child views below can be found with
        // findViewById.
        inflate(context, R.layout.brand_video_top_layout_s, this);

        if (this.aspectRatio != 0) {
            // The casts need the layout to use AspectRatioRelativeLayout for both the root and the
            // player container ids.
            AspectRatioRelativeLayout rootView = (AspectRatioRelativeLayout) findViewById(R.id.us_video_rootview);
            rootView.setAspectRatio(this.aspectRatio);
            AspectRatioRelativeLayout mmp4LayoutContainer = (AspectRatioRelativeLayout) findViewById(R.id.mp4player_container);
            mmp4LayoutContainer.setAspectRatio(this.aspectRatio);
        }
        videoPlayer = (Mp4Viewer) findViewById(R.id.mp4_viewer);
        videoPlayer.setOnClickListener(this);

        muteButton = (ImageButton) findViewById(R.id.button_mute_unmute);
        muteButton.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.button_skip);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_replay_layout);
        replayButton = (ImageView) findViewById(R.id.brand_replay_button);
        replayButton.setOnClickListener(this);
        learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
        learnMoreButton.setOnClickListener(this);
        sponsoredView = (TextView) findViewById(R.id.sponsored_view);

        countDownView = (TextView) findViewById(R.id.button_seconds);
        coverImage = (ImageView) findViewById(R.id.iv_cover_image);
        // Kept off until a media file is found, where it is set to autoReplay.
        videoPlayer.setAutoPlay(false);
        videoPlayer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Each player error is reported twice, as VAST error 405 and as
                // MEDIA_PLAYBACK_ERROR with the error's what code as message. Returning false
                // tells MediaPlayer the error was not handled.
                VastErrorReporter.reportError(adModel, 405);
                reportEvent(AdConstants.AdEvent.MEDIA_PLAYBACK_ERROR, AdError2.UNKNOWN_ERROR.withMessage(what + ""));
                return false;
            }
        });
        videoPlayer.setOnSystemVolumeChangedListener(this);
        String clickUrl = this.adInfo.getClickUrl();
        String clickThrough = this.adModel.getClickThrough();
        hasClickUrl = !TextUtils.isEmpty(clickUrl);
        hasLearnMoreUrl = !TextUtils.isEmpty(clickThrough);
        String learnMoreText = this.adModel.getButtonText();

        // The button text is only set when some URL exists. An empty model text falls back to the
        // literal, which the string resource replaces unless the lookup throws.
        if (hasClickUrl || hasLearnMoreUrl) {
            if (TextUtils.isEmpty(learnMoreText)) {
                learnMoreText = "LEARN MORE";
                try {
                    learnMoreText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreButton.setText(learnMoreText);

        }
        // The player reads the cached copy of the selected file, looked up by that file's URL,
        // rather than streaming it.
        MediaFile file = this.adModel.selectMediaFile(context);
        if (file != null) {
            String localPath = VastVideoCache.getCachePath(file.getVideoUrl());
            videoPlayer.setDataSource(localPath);
            // The model's fetch time is used as the initial duration in milliseconds until
            // onProgress reports the real one.
            videoPlayer.setDuration((int) this.adModel.getFetchTime());
            muted = true;
            videoPlayer.setVolume(0.0f, 0.0f);
            videoPlayer.setMp4StateListener(BrandScreenCardVideoView.this);
            videoPlayer.setMp4ProgressListener(BrandScreenCardVideoView.this);
            videoPlayer.setAutoPlay(autoReplay);

            adController = new VastErrorReporter(this.adModel);
            adController.setAdListener(this);

            // The label shows whole seconds plus one; for example a fetch time of 15400 ms gives
            // 15, shown as "16s".
            int seconds = (int) (this.adModel.getFetchTime() / 1000);
            countDownView.setText(String.format(Locale.getDefault(), "%ds", seconds + 1));

            // This path is only read later, by getBackgroundImageBitMap.
            backgroundImagePath = extras.get("key_video_background_bitmap");
            setCoverBitmap(extras);
            // Initial layout for playback: mute, skip, sponsored and countdown views may show,
            // while learn-more and replay stay hidden until the end cover.
            setViewVisible(muteButton, showMuteButton, View.VISIBLE);
            setViewVisible(skipButton, showSkipButton, View.VISIBLE);
            setViewVisible(learnMoreButton, showLearnMoreButton, View.GONE);
            setViewVisible(replayLayout, showReplayButton, View.GONE);
            setViewVisible(sponsoredView, showSponsoredView, View.VISIBLE);
            setViewVisible(countDownView, showCountDownView, View.VISIBLE);
        } else {
            // With no media file, error 403 is reported and false returned. The layout and fields
            // stay assigned, but adController remains null.
            VastErrorReporter.reportError(this.adModel, 403);
            return false;
        }
        return true;

    }
    /**
     * Uses okVisible when the flag is true and GONE when it is false. A null view is ignored,
     * which lets the show setters run before bindAd has inflated anything.
     */
    private static void setViewVisible(View view, boolean visible, int okVisible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(okVisible);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setScreenCardViewListener(ScreenCardViewListener listener) {
        this.listener = listener;
    }

    /**
     * An explicit cover path in extras wins; otherwise the first frame of the cached video is
     * used. A null bitmap leaves the image view unchanged.
     */
    private void setCoverBitmap(HashMap<String, String> extras2) {
        String bitmapPath = extras2.get("key_video_cover_bitmap");
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(bitmapPath)) {
            bitmap = getFirstFrameOfTheVideo();
        } else {
            bitmap = DimensionUtils.decodeBitmap(bitmapPath);
        }
        if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
        }
    }

    /**
     * true switches to the end cover: replay shows, learn-more shows only when a URL exists, and
     * mute and countdown hide with the countdown text cleared. false restores the playing layout.
     */
    private void setCoverImgVisibility(boolean show) {
        if (show) {
            setViewVisible(muteButton, showMuteButton, View.GONE);
            setViewVisible(replayLayout, showReplayButton, View.VISIBLE);
            if (hasClickUrl || hasLearnMoreUrl) {
                setViewVisible(learnMoreButton, showLearnMoreButton, View.VISIBLE);
            }
            setViewVisible(countDownView, showCountDownView, View.GONE);
            countDownView.setText("");
            coverImage.setVisibility(View.VISIBLE);
        } else {
            setViewVisible(muteButton, showMuteButton, View.VISIBLE);
            setViewVisible(replayLayout, showReplayButton, View.GONE);
            setViewVisible(learnMoreButton, showLearnMoreButton, View.GONE);
            setViewVisible(countDownView, showCountDownView, View.VISIBLE);
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Saved so onWindowVisibilityChanged does not start polling while the window lacks focus.
        windowFocused = hasWindowFocus;
        if (handler != null && adController != null) {
            // Gaining focus before the viewable state starts polling. Losing focus, or focus once
            // viewable, stops polling and pauses; in the viewable case the player is also stopped
            // and the cover shown.
            if (hasWindowFocus && !adController.isViewable()) {
                handler.post(progressChecker);
            } else {
                if (adController.isViewable()) {
                    if (videoPlayer != null)
                        videoPlayer.stop();
                    showCoverImage();
                }
                handler.removeCallbacks(progressChecker);
                setPlaying(false);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a change to VISIBLE is handled, and only after bindAd has created the controller.
        if (visibility == View.VISIBLE && adController != null) {
            if (adController.isViewable()) {
                if (videoPlayer != null)
                    videoPlayer.stop();
                showCoverImage();
                if (handler != null)
                    handler.removeCallbacks(progressChecker);
            } else if (handler != null && !adController.isViewable() && windowFocused) {
                handler.post(progressChecker);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Polling ends with the view paused, as its next check would leave it; attaching again
        // restarts it through onWindowVisibilityChanged.
        if (handler != null && adController != null) {
            handler.removeCallbacks(progressChecker);
            setPlaying(false);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void resumeVideo() {
    }

    /**
     * Resumes only when the player is not already in state 3 and adController.getEnabled() is
     * false, and pauses except in states 4 and 6. Without a bound model and controller it only
     * sends 141 to the listener.
     */
    private void setPlaying(boolean playing) {
        if (context != null && adModel != null && adController != null) {
            if (playing) {
                if (state != 3 && !adController.getEnabled()){
                    videoPlayer.resume();
                }
            } else {
                if (state != 4 && state != 6)
                    videoPlayer.pause();
            }
        } else if (listener != null) {
            listener.onProgress(141);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks closer than 200 ms are dropped; for example clicks at 1000 ms and 1150 ms act
        // once.
        if (System.currentTimeMillis() - lastClickTime >= 200) {
            lastClickTime = System.currentTimeMillis();
            int id = v.getId();

            // When externalOpenLandingPage is set, taps on the video and on learn-more do nothing
            // here; pauseVideo sends that mode to handleLearnMoreClick instead.
            if (id == R.id.mp4_viewer && !externalOpenLandingPage) {
                onVideoClick();
            } else if (id == R.id.brand_replay_button) {
                onCardClick();
            } else if (id == R.id.button_learn_more && !externalOpenLandingPage) {
                handleLearnMoreClick();
            } else if (id == R.id.button_mute_unmute) {
                // The mute button only toggles while the video is playing.
                if (isPlaying2()) {
                    if (muted) {
                        unmute();
                    } else {
                        mute();
                    }
                }
            } else if (id == R.id.button_skip) {

                // Skip acts only when a listener is set: it ends the video for the listener, stops
                // polling, pauses and fires SKIP once per view.
                if (listener != null) {
                    listener.onVideoEnd();
                    handler.removeCallbacks(progressChecker);
                    setPlaying(false);
                    if (!skipReported) {
                        adController.fireEvent(TrackingEvent.SKIP, duration, currentPosition);
                        skipReported = true;
                    }
                }
            }
        }
    }

    private boolean isPlaying2() {
        return state == 3;
    }

    @Override
    public final void onSystemVolumeChanged() {
        if (isPlaying2() && showMuteButton) {
            // A zero ratio of current to maximum system volume mutes and any other value unmutes.
            // This only happens while playing and while the mute button is shown.
            float vol = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            if (vol == 0) {

                mute();
            } else {
                unmute();
            }
        }
    }

    private void mute() {
        if (!muted) {
            videoPlayer.setVolume(0, 0);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            adController.fireEvent(TrackingEvent.MUTE, duration, currentPosition);
        }
    }

    /**
     * When not muted, this only syncs the player to the system volume ratio. When muted it applies
     * the ratio and stays muted if that ratio is 0, so no icon change and no UNMUTE event happen
     * at zero system volume.
     */
    private void unmute() {

        if (!muted) {
            float vol = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            videoPlayer.setVolume(vol, vol);
        } else {
            float vol = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
            videoPlayer.setVolume(vol, vol);
            muted = vol <= 0;

            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                adController.fireEvent(TrackingEvent.UNMUTE, duration, currentPosition);
            }
        }
    }

    /**
     * Acts as a click entry point: external landing mode takes the learn-more path, a playing
     * video the video-click path, and anything else the card-click path.
     */
    @Override
    public void pauseVideo() {
        if (externalOpenLandingPage) {
            handleLearnMoreClick();
        } else if (isPlaying2()) {
            onVideoClick();
        } else {
            onCardClick();
        }
    }

    @Override
    public void replayVideo() {
        if (adController != null) {
            // Fires CLICK_TRACKING with the controller's duration as both duration and position,
            // then persists the ad info with the SDK-wide context.
            adController.fireEvent(TrackingEvent.CLICK_TRACKING, adController.getDuration(), adController.getDuration());
            adController.persistAdInfo(AdSdkManager.getContext2());
        }
    }

    @Override
    public void setExternalOpenLandingPage(boolean externalOpenLandingPage) {
        this.externalOpenLandingPage = externalOpenLandingPage;
    }

    /**
     * The listener hears onCardShown on every tap, but the click only proceeds while playing. It
     * tries the detail page or click-through first and falls back to full screen.
     */
    private void onVideoClick() {
        if (listener != null) {
            listener.onCardShown();
        }
        if (isPlaying2() && !handleLearnMoreClick()) {

            openFullScreen();
        }
    }

    private void onCardClick() {
        if (listener != null) {
            listener.onCardShown();
        }

        // Full screen is the fallback when no click URL exists for a detail page.
        if (!openDetailPage()) {
            openFullScreen();
        }
    }

    /**
     * Detail page first, when adInfo has a click URL. Otherwise the VAST click-through is used:
     * pause, report CLICKED, fire CLICK_TRACKING and persist unless the landing page opens
     * externally. Returns false only when neither URL exists.
     */
    private boolean handleLearnMoreClick() {
        boolean handled = openDetailPage();
        if (!handled) {
            if (hasLearnMoreUrl) {
                setPlaying(false);
                reportEvent(AdConstants.AdEvent.CLICKED, null);
                adController.fireEvent(TrackingEvent.CLICK_TRACKING, adController.getDuration(), adController.getDuration());
                if (!externalOpenLandingPage) {
                    adController.persistAdInfo(getContext());
                }
                handled = true;
            }
        }
        if (!handled) {
            return false;
        }
        return true;
    }

    private boolean openDetailPage() {
        if (hasClickUrl) {
            // In the viewable state the session restarts from position 0 before the click is
            // reported.
            if (adController.isViewable()) {
                currentPosition = 0;
                adController.resetSession();
                adController.updateViewable(false, adController.getDuration(), true);
            }
            setPlaying(false);
            reportEvent(AdConstants.AdEvent.CLICKED, null);
            ReportManager.getInstance().report(DimensionUtils.buildReportParams(adInfo, adInfo.getAdKey(), null, null));
        } else {
            return false;
        }
        if (!externalOpenLandingPage) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(context, BrandScreenDetailVideoActivity.class);
            // The parameters are handed over through a static setter, so it must run before
            // startActivity for the activity to find them.
            BrandScreenDetailVideoActivity.setParams(adInfo, extras, adController);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Always returns true. With clickToFullScreen it fires FULL_SCREEN and launches the
     * full-screen activity with staged state; without it, a non-playing video starts inline and
     * polling begins.
     */
    private boolean openFullScreen() {
        if (adController.isViewable()) {
            currentPosition = 0;
            adController.resetSession();
            adController.updateViewable(false, adController.getDuration(), true);
        }
        if (clickToFullScreen) {
            Context context = getContext();
            if (context != null) {
                adController.fireEvent(TrackingEvent.FULL_SCREEN, adController.getDuration(), currentPosition);
                Intent intent = new Intent(context, BrandScreenCardVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The state is staged before startActivity so the new activity can read it when it
                // starts.
                BrandScreenCardVideoActivity.stagePendingState(adInfo, extras, adController, true, aspectRatio);
                context.startActivity(intent);
            }
        } else if (!isPlaying2()) {
            videoPlayer.start();
            setPlaying(true);
            if (handler != null)
                handler.post(progressChecker);
        }
        return true;
    }

    @Override
    public final void onPlayerStateChanged(int state) {
        // The parameter shadows the field: state is the new value and this.state the previous one
        // until the last line of this method.
        Log.d(TAG, "onStateInUiThread: state = " + state);
        // Entering state 3 hides the cover unless viewable and reloads the position from the
        // controller. The first time it reports SHOW_SUCCESS and, off the UI thread, drops the ad
        // from the manager and starts model loading.
        if (state == 3) {
            if (!adController.isViewable()) {
                setCoverImgVisibility(false);
            }
            currentPosition = adController.getPlaybackPosition();

            if (!showReported) {
                Log.d(TAG, "to report show");
                showReported = true;
                reportEvent(AdConstants.AdEvent.SHOW_SUCCESS, null);
                ThreadUtils.runAsync(new Runnable() {
                    @Override
                    public final void run() {
                        if (adInfo != null) {
                            BrandScreenCardAdManager.getInstance(getContext(), adInfo.getAdKey()).removeShownAd(adInfo);
                        }
                        adModel.startLoading();
                    }
                });
            } else {
                // Only a mid-video position is restored; for example duration 30000 and position
                // 12000 fires RESUME when resumeTracking is set, then seeks to 12000, while 0 or
                // 30000 skip both.
                if (currentPosition > 0 && currentPosition < duration) {
                    if (resumeTracking) {
                        adController.fireEvent(TrackingEvent.RESUME, duration, currentPosition);
                    }
                    videoPlayer.seekTo(currentPosition);
                }
            }
        }

        // PAUSE fires only when leaving state 3 for one of the listed states at a mid-video
        // position, and only while not viewable.
        if (this.state == 3
                && (state == 0 || state == 8 || state == 4 || state == 7 || state == 6)) {
            if (duration != currentPosition && currentPosition > 0) {
                if (!adController.isViewable()) {
                    adController.fireEvent(TrackingEvent.PAUSE, duration, currentPosition);

                }
            }

        }

        // On state 5, 148 goes to the listener if playback started but the midpoint was never
        // reached. Auto replay then resets the session to 0; otherwise the position is pinned to
        // the duration, the player stopped, the cover shown and polling ended.
        if (state == 5) {
            if (currentPosition > 0 && !midpointSent) {
                if (listener != null) {
                    listener.onProgress(148);
                }
            }
            adController.updateViewable(true, duration, true);
            if (autoReplay) {
                currentPosition = 0;
                adController.resetSession();
                adController.updateViewable(false, adController.getDuration(), true);
            } else {
                adController.setPlaybackPosition(duration);
                videoPlayer.stop();
                showCoverImage();
                if (handler != null)
                    handler.removeCallbacks(progressChecker);
            }
        }


        // Stored last so every check above compares against the previous state.
        this.state = state;
    }

    private void showCoverImage() {
        // Marks the controller viewable with the full duration before swapping in the end layout.
        adController.updateViewable(true, duration, true);
        setCoverImgVisibility(true);
    }

    private Bitmap getFirstFrameOfTheVideo() {
        Bitmap bitmap = null;
        if (adModel == null) {
            return null;
        }
        String localPath = VastVideoCache.getCachePath(adModel.getVideoUrl(context));
        // Reuses the cached frame while the weak reference still holds it and decodes a fresh one
        // from the cached video otherwise.
        if (firstFrameRef != null) {
            bitmap = firstFrameRef.get();
            if (bitmap == null) {
                bitmap = DimensionUtils.loadFrameBitmap(localPath);
                firstFrameRef = new WeakReference<>(bitmap);
            }
        } else {
            bitmap = DimensionUtils.loadFrameBitmap(localPath);
            firstFrameRef = new WeakReference<>(bitmap);
        }
        return bitmap;

    }

    /**
     * Only midpointSent is read elsewhere, in the state 5 branch of onPlayerStateChanged.
     */
    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;

    @Override
    public final void onProgress(int duration, int position) {
        this.duration = duration;
        // A position is accepted only from 0 up to 500 ms when nothing is recorded yet, or at or
        // past the recorded position afterwards. For example 800 is rejected at the start, and
        // 3900 after 4000.
        if ((currentPosition == 0 || position >= currentPosition) && (currentPosition != 0 || position <= 500)) {
            currentPosition = position;
            adController.setPlaybackPosition(currentPosition);
            adController.setDuration(this.duration);
            if (position > 0) {
                if (this.duration > 0 && position > 0) {
                    // The ratio is position over duration; for example 7500 of 30000 gives 0.25
                    // and fires FIRSTQUARTILE. An event fires on each accepted tick inside its
                    // band, and the flags only record that the band was reached.
                    float per = (position * 1.0f / 1000) / (this.duration * 1.0f / 1000);
                    if (per >= 0.25 && per < 0.5) {
                        adController.fireEvent(TrackingEvent.FIRSTQUARTILE, this.duration, position);
                        if (!firstQuartileSent) {
                            firstQuartileSent = true;
                        }

                    } else if (per >= 0.5 && per < 0.75) {
                        adController.fireEvent(TrackingEvent.MIDPOINT, this.duration, position);
                        if (!midpointSent) {
                            midpointSent = true;
                        }

                    } else if (per >= 0.75 && per <= 1) {
                        adController.fireEvent(TrackingEvent.THIRDQUARTILE, this.duration, position);
                        if (!thirdQuartileSent) {
                            thirdQuartileSent = true;
                        }

                    }

                }
                // Runs once, on the first positive progress: fires CREATE_VIEW and onAdShown at
                // position 0, then removes the cache entry keyed by the VAST tag plus the ad key.
                if (!createViewReported) {
                    createViewReported = true;
                    adController.fireEvent(TrackingEvent.CREATE_VIEW, this.duration, 0);
                    adController.onAdShown(this.duration, 0);
                    if (adModel != null) {
                        String key = adModel.getVastTag() + adInfo.getAdKey();
                        AdLogger.logDebugWithTag(TAG, "vast:remove model,the key = " + DimensionUtils.maskKey(key));
                        VastVideoCache.removeAsync(key);
                    }
                }
                // state here is the field, so progress events fire only while the last player
                // state is 3 or 5.
                if (state == 3 || state == 5) {
                    adController.fireProgressEvents(this.duration, currentPosition);
                }

                if (position != 0) {
                    // Remaining whole seconds, plus one unless playback is exactly at the end; for
                    // example duration 30000 and position 12300 gives 17 + 1, shown as "18s", and
                    // position 30000 shows "0s".
                    int step = (this.duration - position) / 1000;
                    if (this.duration != position) {
                        step += 1;
                    }
                    countDownView.setText(String.format(Locale.getDefault(), "%ds", step));
                }
            }
        }

    }

    @Override
    public void skipVideo() {
        // Drops the ad from the manager's shown list, then stops and releases the player and ends
        // polling.
        if (adInfo != null) {
            BrandScreenCardAdManager.getInstance(getContext(), adInfo.getAdKey()).removeShownAd(adInfo);
        }

        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
        if (handler != null)
            handler.removeCallbacks(progressChecker);
        firstFrameRef = null;
    }

    /**
     * The cache extras and the sspId are only added once a controller with a VAST model exists;
     * otherwise sspId stays empty and no map is sent. A null error is reported as code 0.
     */
    final void reportEvent(final AdConstants.AdEvent event, final AdError2 error) {
        String sspId = "";
        HashMap<String, String> hash = null;

        if (adController != null && adController.getVastModel() != null) {
            hash = new HashMap<String, String>();

            hash.put("xml_cached", adController.getVastModel().isFromCache() + "");
            hash.put("video_cached", adController.getVastModel().isPlayable() + "");
            hash.put("from_vast_view", "1");
            AdInfo info = adModel.getLoader();
            if (info != null) {
                sspId = info.getAdKey();
            }
        }

        DimensionUtils.reportDimensionEvent(event, adInfo, sspId, error != null ? error.getCode() : 0, 0, hash);
        AdSdkManager.reportEventFailure(event, sspId, "vav", 0, error, hash);
    }

    @Override
    public void onDurationChanged() {
        if (listener != null) {
            // Passes on the last duration recorded by onProgress, which is 0 before any progress.
            listener.onDuration(duration);
        }
    }

    @Override
    public void notifyCardClosed() {
        if (listener != null) {
            listener.onCardClosed();
        }
    }

    @Override
    public void notifyVideoStart() {
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    @Override
    public void setShowMuteButton(boolean show) {
        showMuteButton = show;
        setViewVisible(muteButton, showMuteButton, View.VISIBLE);
    }

    @Override
    public void setShowSkipButton(boolean show) {
        showSkipButton = show;
        setViewVisible(skipButton, showSkipButton, View.VISIBLE);
    }

    @Override
    public void setShowCountDownView(boolean show) {
        showCountDownView = show;
        setViewVisible(countDownView, showCountDownView, View.VISIBLE);
    }

    @Override
    public void setShowReplayButton(boolean show) {
        // Only stores the flag; it takes effect at the next setCoverImgVisibility call.
        showReplayButton = show;
    }

    @Override
    public void setShowLearnMoreButton(boolean show) {
        // Only stores the flag; it is applied when the cover layout is next switched.
        showLearnMoreButton = show;
    }

    @Override
    public void setShowSponsoredView(boolean show) {
        showSponsoredView = show;
        setViewVisible(sponsoredView, showSponsoredView, View.VISIBLE);
    }

    @Override
    public void setClickNotToFull(boolean notClickToFull) {
        // The flag is inverted, so passing true keeps taps inline instead of opening full screen.
        this.clickToFullScreen = !notClickToFull;
    }

    @Override
    public View getSkipView() { return skipButton; }

    @Override
    public View getCountDownView() { return countDownView; }

    @Override
    public View getMuteView() { return muteButton; }

    @Override
    public View getReplayView() { return replayButton; }

    @Override
    public View getLearnMoreView() { return learnMoreButton; }

    @Override
    public View getSponsoredView() { return sponsoredView; }

    @Override
    public void setAutoReplay(boolean autoReplay) {
        this.autoReplay = autoReplay;
    }

    @Override
    public int getCurrentPosition() {
        // While the replay layout is visible, after playback ended, the full duration is reported
        // instead of the last tracked position.
        return replayLayout != null && replayLayout.getVisibility() == View.VISIBLE ?
                duration : currentPosition;
    }
}
