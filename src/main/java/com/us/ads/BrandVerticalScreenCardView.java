/*
 * Displays a brand card ad as a view that holds either a cached video (driven by a VAST model, an
 * Mp4Viewer and a VastErrorReporter tracker) or a static or GIF image. The constructor inflates a
 * video or an image layout. Then bindVideoAd or bindImageAd attaches the ad data, and the data
 * must be bound before clicks or playback callbacks arrive. A Handler-posted visibilityChecker
 * polls how much of the card is on screen. For video it pauses or resumes playback; for images it
 * reports the show once. Player state and progress callbacks fire quartile, pause, resume and
 * completion tracking. Clicks open a full-screen activity, start inline playback or go through the
 * click handler, depending on the externalOpenLandingPage and clickNotToFull flags.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants;
import com.us.api.AdConstants.AdEvent;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.api.BrandScreenCardAd;
import com.us.api.BrandScreenCardView;
import com.us.api.R;
import com.us.imp.VastErrorReporter.TrackingEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.DownloadContext;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener for its own buttons, and AdListener so that the player and the
 * tracker can call back into it for progress, state, show and close events.
 */
@TargetApi(14)
public class BrandVerticalScreenCardView extends BrandScreenCardView implements View.OnClickListener,
        AdListener {

    /* Cover view shown over the video */
    private View coverView;

    /**
     * Zero leaves the inflated layouts at their own proportions. Any other value is applied to
     * both video containers and is passed on to the full-screen activity.
     */
    private final float aspectRatio;
    private FrameLayout imageContainer;
    public static String logTag = "BrandScreenCardAd";
    /**
     * Ad data used by both kinds of card. It supplies the position id, the landing URL and the
     * title fallbacks.
     */
    private AdInfo adData;
    private BrandScreenCardAd adInfo;
    /**
     * VAST model, set only by bindVideoAd. Image cards keep it null, and several methods use that
     * null to tell the two kinds apart.
     */
    private VastAd adModel;

    private boolean isVideo;

    private ScreenCardViewListener listener;
    // video field
    private Mp4Viewer mp4Viewer;
    /**
     * Maps media URLs to local file paths. bindImageAd looks up the background image URL in it,
     * and openFullScreen hands it to the activity.
     */
    private HashMap<String, String> mediaPaths;

    /**
     * bindVideoAd forces this to true, so every video starts silent.
     */
    private boolean muted;
    private TextView learnMoreButton;
    private TextView sponsoredView;
    private RelativeLayout replayLayout;
    private ImageButton muteButton;
    private TextView skipButton;
    private TextView countDownText;
    private Handler handler;
    private VastErrorReporter tracker;
    private Context context;
    /**
     * Total length reported by the player, in milliseconds. The count-down and quartile math
     * divide it by 1000.
     */
    private int videoDuration;
    private int currentPosition;
    /**
     * For video cards this is the cached video file path from bindVideoAd, and the frame for the
     * cover is extracted from it. Image cards never set it.
     */
    private String imagePath;
    /**
     * Last state code from onPlayerStateChanged. It stays -1 until the first callback. Codes 3, 4,
     * 5 and 6 gate play, pause and tracking decisions throughout the class.
     */
    private int playerState = -1;
    private boolean learnMoreVisible = false;
    private boolean autoReplay = false;
    /**
     * When true, the card neither opens full screen nor follows the landing page itself. It only
     * reports or tracks the click.
     */
    private boolean externalOpenLandingPage = false;

    @Override
    public void setExternalOpenLandingPage(boolean externalOpenLandingPage) {
        this.externalOpenLandingPage = externalOpenLandingPage;
    }
    private boolean showMuteButton = false;
    private boolean showSkipButton = false;
    private boolean showCountDownView = false;
    private boolean showReplayButton = true;
    private boolean showLearnMoreButton = true;
    private boolean showSponsoredView = false;
    /**
     * When true, openFullScreen restarts playback inline instead of launching
     * BrandScreenCardVideoActivity.
     */
    private boolean clickNotToFull = false;
    /**
     * Ensures SHOW_SUCCESS and the background cleanup in onPlayerStateChanged run only on the
     * first entry into state 3.
     */
    private boolean showSuccessReported = false;
    /**
     * Cached focus state. onWindowVisibilityChanged restarts polling for video only while this is
     * true.
     */
    private boolean windowFocused = true;
    /**
     * Written by visibilityChecker and read by onPlayerStateChanged to decide whether to fire
     * RESUME.
     */
    private volatile boolean viewable = true;

    // Checks every second whether at least 50% of the card is on screen
    private Runnable visibilityChecker = new Runnable() {
        @Override
        public final void run() {
            // Threshold of 50 for the visibility check.
            boolean z = DimensionUtils.isViewVisible(getContext(), BrandVerticalScreenCardView.this, 50);
            // For video, every tick passes the result to setPlaybackState, so the player follows
            // the card on and off screen.
            if (isVideo) {
                viewable = z;
                setPlaybackState(z);
            } else {
                // For images, the first visible tick reports the show and stops polling for good.
                if (z) {
                    reportShow();
                    handler.removeCallbacks(visibilityChecker);
                    return;
                } else if (handler != null) {
                    handler.postDelayed(this, 1000L);
                }
            }
            // Image cards never create a tracker, so a not-yet-visible image tick returns here
            // after its repost. Only video ticks reach the repost below, and they stop once the
            // tracker reports viewable.
            if (handler == null || tracker == null || tracker.isViewable()) {
                return;
            }
            handler.postDelayed(this, 1000 * 1L);
        }
    };
    /**
     * Set by the first positive progress callback, so CREATE_VIEW, onAdShown and cache removal
     * happen once per view.
     */
    private boolean createViewReported;
    private boolean skipReported;
    private long lastClickTime = 0;
    private boolean thirdQuartileReported = false;
    private boolean midpointReported = false;
    private boolean firstQuartileReported = false;
    private boolean showReported;

    /**
     * The overloads that take a byte and a char only chain to the constructor that does the work.
     */
    public BrandVerticalScreenCardView(Context context, boolean isVideo, float aspectRatio) {
        this(context, isVideo, aspectRatio, (byte) 0);
    }

    private BrandVerticalScreenCardView(Context context, boolean isVideo, float aspectRatio, byte b) {
        this(context, isVideo, aspectRatio, '\0');
    }

    private BrandVerticalScreenCardView(Context context, boolean isVideo, float aspectRatio, char c) {
        super(context, null, 0);
        this.context = context;
        this.handler = new Handler();
        this.isVideo = isVideo;
        this.aspectRatio = aspectRatio;
        // Runs before any tracker exists, so trackEvent sends GET_VIEW with no extra map and an
        // empty position id.
        trackEvent(AdEvent.GET_VIEW, null);
        if (isVideo) {
            View.inflate(context, R.layout.brand_stream_vertical_video, this);
            if (this.aspectRatio != 0) {
                ((AspectRatioRelativeLayout) findViewById(R.id.vertical_video_root_view)).setAspectRatio(this.aspectRatio);
                ((AspectRatioRelativeLayout) findViewById(R.id.mp4player_container)).setAspectRatio(this.aspectRatio);
            }
            this.mp4Viewer = (Mp4Viewer) findViewById(R.id.mp4_viewer);
            this.coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
            this.replayLayout = (RelativeLayout) findViewById(R.id.brand_replay_layout);
            this.learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
            this.skipButton = (TextView) findViewById(R.id.button_skip);
            this.countDownText = (TextView) findViewById(R.id.button_seconds);
            this.sponsoredView = (TextView) findViewById(R.id.sponsored_view);
            this.muteButton = (ImageButton) findViewById(R.id.button_mute_unmute);
            this.muteButton.setOnClickListener(this);
            this.skipButton.setOnClickListener(this);
            this.learnMoreButton.setOnClickListener(this);
            this.mp4Viewer.setOnClickListener(this);
            this.replayLayout.setOnClickListener(this);
            // On a player error, reports VAST error 405 and a MEDIA_PLAYBACK_ERROR whose message
            // is the player's "what" code.
            this.mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    VastErrorReporter.reportError(adModel, 405);
                    trackEvent(AdEvent.MEDIA_PLAYBACK_ERROR,
                            AdError2.UNKNOWN_ERROR.withMessage(String.valueOf(what)));
                    return false;
                }
            });
            this.mp4Viewer.setOnSystemVolumeChangedListener(new AdListener() {
                @Override
                public final void onSystemVolumeChanged() {
                    // Volume changes matter only in state 3 with the mute button enabled. A zero
                    // volume ratio mutes, and any other ratio tries to unmute.
                    if (isPlaying3() && showMuteButton) {
                        if (DimensionUtils.getCurrentVolume(getContext())
                                / DimensionUtils.getMaxVolume(getContext()) == 0.0F) {
                            mute();
                        } else {
                            unmute();
                        }
                    }
                }
            });
            // Initial video layout: count-down and sponsored label are shown. Skip, mute,
            // learn-more and replay stay hidden until the setters or setCoverImgVisibility change
            // them.
            this.skipButton.setVisibility(View.GONE);
            this.muteButton.setVisibility(View.GONE);
            this.countDownText.setVisibility(View.VISIBLE);
            this.sponsoredView.setVisibility(View.VISIBLE);
            this.learnMoreButton.setVisibility(View.GONE);
            this.replayLayout.setVisibility(View.GONE);
        } else {
            // The image layout binds only the container and the sponsored label. The other control
            // fields stay null, which is why the setters check for null.
            View.inflate(context, R.layout.brand_stream_vertical_image, this);
            this.imageContainer = (FrameLayout) findViewById(R.id.vertical_image_container);
            this.imageContainer.setOnClickListener(this);
            this.sponsoredView = (TextView) findViewById(R.id.sponsored_view);
            this.sponsoredView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getAdName() {
        return adData != null ? adData.getName() : null;
    }

    @Override
    public String getAdTitle() {
        // Model title first, then data title, then the resource string whenever the chosen title
        // is empty.
        String str = getResources().getString(R.string.video_title_text);
        if (adModel != null) {
            str = adModel.getAdTitle();
            if (TextUtils.isEmpty(str)) {
                str = getResources().getString(R.string.video_title_text);
            }
        } else if (adData != null) {
            str = adData.getTitle();
            if (TextUtils.isEmpty(str)) {
                str = getResources().getString(R.string.video_title_text);
            }
        }
        return str;
    }

    @Override
    public String getAdDescription() {
        // Same fallback order as getAdTitle, using the description resource.
        String str = getResources().getString(R.string.video_des_text);
        if (adModel != null) {
            str = adModel.getDescription();
            if (TextUtils.isEmpty(str)) {
                str = getResources().getString(R.string.video_des_text);
            }
        } else if (adData != null) {
            str = adData.getDescription();
            if (TextUtils.isEmpty(str)) {
                str = getResources().getString(R.string.video_des_text);
            }
        }
        return str;
    }

    @Override
    public String getAdButtonTxt() {
        // Returns the text with no fallback, so it may be null or empty.
        if (adModel != null) {
            return adModel.getButtonText();
        }
        return adData != null ? adData.getButtonText() : null;
    }

    @Override
    public String getAdIconUrl() {
        return adModel != null ? adModel.getIconUrl() : null;
    }

    @Override
    public String getBackgroundImageUrl() {
        return adModel != null ? adModel.getBackgroundImageUrl()
                : adData != null ? adData.getBackgroundImageUrl() : null;
    }

    @Override
    public Bitmap getBackgroundImageBitMap() {
        // Decodes the file again on every call, on the caller's thread. It returns null while no
        // path has been bound.
        return imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
    }

    @Override
    public int getMtType() {
        return adData != null ? adData.getMtType() : 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public String getLandingUrl() {
        // Checks nothing for null: a video card needs adModel and an image card needs adData, so
        // the matching bind must have succeeded first.
        return isVideo ? adModel.getClickThrough() : adData.getLandingUrl();
    }

    @Override
    public BrandScreenCardAd getAd() {
        return adInfo;
    }

    @Override
    public long getVideoSize() {
        return adModel != null ? adModel.getVideoSize() : 0L;
    }

    @Override
    public long getVideoDuration() {
        // Clamps a duration that is unset or negative to 0.
        return videoDuration > 0 ? videoDuration : 0L;
    }

    @Override
    public boolean isCompleted() {
        return isVideo;
    }

    @Override
    public boolean isMuted() {
        return true;
    }

    private boolean isPlaying3() {
        // State code 3 gates mute toggling, volume handling, full-screen on video click and resume
        // logic.
        return this.playerState == 3;
    }

    @Override
    public void onShow() {
        // Called once from reportShow, so the listener gets whatever duration is known at that
        // moment, which may still be 0.
        if (listener != null) {
            listener.onDuration(this.videoDuration);
        }
    }

    // Ignores progress that goes backwards, and a first report later than 500 ms
    @Override
    public final void onProgress(int currentTime, int currentPosition) {
        // The first parameter is the total duration, despite its name. It is stored before the
        // filters below, so even ignored reports update it.
        this.videoDuration = currentTime;
        if (this.currentPosition != 0 && currentPosition < this.currentPosition) {
            return;
        }
        // Example: if the first callback says 3000 ms, it is dropped and currentPosition stays 0.
        // Accepted reports then start only from a position of 500 ms or less.
        if (this.currentPosition == 0 && currentPosition > 500) {
            return;
        }
        this.currentPosition = currentPosition;
        // The tracker must exist here. bindVideoAd registers this listener and creates the tracker
        // in the same call.
        this.tracker.setPlaybackPosition(this.currentPosition);
        this.tracker.setDuration(this.videoDuration);
        if (currentPosition > 0) {
            if (this.videoDuration > 0) {
                float duration = currentTime * 1.0F / 1000F;
                float pos = currentPosition * 1.0F / 1000F;
                // Example: position 10000 in a 20000 ms video gives 0.5, which fires MIDPOINT.
                // These events fire on every callback that falls in a band, so any de-duplication
                // is left to the tracker.
                float progress = pos / duration;
                if (progress >= 0.25F && progress < 0.5F) {
                    tracker.fireEvent(TrackingEvent.FIRSTQUARTILE, currentTime, currentPosition);
                    if (!firstQuartileReported) {
                        firstQuartileReported = true;
                    }
                } else if (progress >= 0.5F && progress < 0.75F) {
                    tracker.fireEvent(TrackingEvent.MIDPOINT, currentTime, currentPosition);
                    if (!midpointReported) {
                        midpointReported = true;
                    }
                } else if (progress >= 0.75F && progress <= 1.0F) {
                    tracker.fireEvent(TrackingEvent.THIRDQUARTILE, currentTime, currentPosition);
                    if (!thirdQuartileReported) {
                        thirdQuartileReported = true;
                    }
                }
            }

            if (!createViewReported) {
                createViewReported = true;
                tracker.fireEvent(TrackingEvent.CREATE_VIEW, this.videoDuration, 0L);
                tracker.onAdShown(this.videoDuration, 0);
                if (adModel != null) {
                    // The cache entry key is the model's cache key followed by the position id.
                    // Removing it after the first real playback means the same cached model is not
                    // offered again.
                    String str = adModel.getCacheKey() + adData.getPosId();
                    AdLogger.logDebugWithTag(logTag, "vast:remove model,the key = " + DimensionUtils.hashKey(str));
                    VastVideoCache.removeAsync(str);
                }
            }
            // Progress events are forwarded only while the previous state is 3 or 5.
            if (this.playerState == 3 || this.playerState == 5) {
                tracker.fireProgressEvents(this.videoDuration, this.currentPosition);
            }
        }
        if (currentPosition != 0) {
            // Rounds the remaining seconds up. For 20000 total at 10000, the remaining 10000 gives
            // 10, plus 1, so "11s". At 19500 the remaining 500 gives 0, plus 1, so "1s". When the
            // position equals the total, the display shows "0s".
            int i = (currentTime - currentPosition) / 1000;
            if (currentTime != currentPosition) {
                i++;
            }

            this.countDownText.setText(String.format(Locale.getDefault(), "%ds", i));
        }
    }

    /**
     * Returns false if any argument is null, if the view has no context, if the model has no video
     * URL, or if that URL has no cache path. A true return comes before the cover frame has
     * loaded.
     */
    public final boolean bindVideoAd(AdInfo adData, HashMap<String, String> map,
                                     VastAd adModel, BrandScreenCardAd adInfo) {
        boolean res = true;
        if (adData == null || map == null || adModel == null || adInfo == null) {
            res = false;
        } else {
            this.adData = adData;
            this.adInfo = adInfo;
            this.mediaPaths = map;
            this.adModel = adModel;
            this.muted = true;
            // muted was just set to true, so this always shows the volume-off icon.
            if (!this.muted) {
                this.muteButton.setImageResource(R.drawable.brand_volume_on);
            } else {
                this.muteButton.setImageResource(R.drawable.brand_volume_off);
            }

            if (this.adModel != null) {
                String str = this.adModel.getButtonText();
                if (!TextUtils.isEmpty(str)) {
                    this.learnMoreButton.setText(str);
                }
            }

            if (this.context != null) {
                boolean flag = true;
                String cacheUri = adModel.getVideoUrl(this.context);
                if (TextUtils.isEmpty(cacheUri)) {
                    flag = false;
                } else {
                    this.imagePath = VastVideoCache.getCachePath(cacheUri);
                    if (TextUtils.isEmpty(this.imagePath)) {
                        flag = false;
                    } else {
                        // Autoplay is off while the source, duration and zero volume are applied,
                        // and is then set to autoReplay. The tracker is created only after this
                        // point, so the progress and state callbacks depend on nothing arriving
                        // before bindVideoAd returns.
                        this.mp4Viewer.setAutoPlay(false);
                        this.mp4Viewer.setDataSource(this.imagePath);
                        this.mp4Viewer.setDuration((int) this.adModel.getDuration());
                        this.mp4Viewer.setVolume(0, 0);
                        this.mp4Viewer.setMp4StateListener(this);
                        this.mp4Viewer.setMp4ProgressListener(this);
                        this.mp4Viewer.setAutoPlay(this.autoReplay);
                        this.tracker = new VastErrorReporter(this.adModel);
                        this.tracker.setAdListener(this);
                        // Rounds the same way as onProgress. A 15500 ms model duration gives 15,
                        // shown as "16s".
                        int seconds = (int) (this.adModel.getDuration() / 1000L);
                        this.countDownText.setText(String.format(Locale.getDefault(), "%ds", new Object[]{seconds + 1}));
                    }
                }
                if (flag) {
                    // Extracts a frame off the main thread. Any failure is swallowed and the
                    // result is null, so the cover keeps its current background. onPostExecute
                    // runs on the UI thread, where the cover can be changed.
                    ThreadUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected final Object doInBackground(Object... params) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = DimensionUtils.getVideoFrame(imagePath);
                            } catch (Throwable t) {

                            }
                            return bitmap;
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            if (result != null) {
                                if ((result instanceof Bitmap)) {
                                    // setBackground exists from API 16. Older versions use the
                                    // deprecated setBackgroundDrawable.
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        coverView.setBackground(new BitmapDrawable((Bitmap) result));
                                    } else {
                                        coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
                                    }
                                    coverView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    res = true;
                } else {
                    res = false;
                }
            } else {
                res = false;
            }
        }
        return res;
    }

    @Override
    public void onVideoComplete() {
        if (this.listener != null) {
            this.listener.onVideoEnd();
        }
    }

    @Override
    public void onVideoClose() {
        if (this.listener != null) {
            this.listener.onCardClosed();
        }
    }

    @Override
    public void setShowMuteButton(boolean showMuteButton) {
        // The setters for mute, skip, count-down and sponsored apply at once when the view exists.
        // setCoverImgVisibility also reads these flags later, to toggle the controls against the
        // cover.
        this.showMuteButton = showMuteButton;
        if (this.muteButton != null) {
            this.muteButton.setVisibility(showMuteButton ? VISIBLE : GONE);
        }
    }

    @Override
    public void setShowSkipButton(boolean showSkipButton) {
        this.showSkipButton = showSkipButton;
        if (this.skipButton != null) {
            this.skipButton.setVisibility(showSkipButton ? VISIBLE : GONE);
        }
    }

    @Override
    public void setShowCountDownView(boolean showCountDownView) {
        this.showCountDownView = showCountDownView;
        if (this.countDownText != null) {
            this.countDownText.setVisibility(showCountDownView ? VISIBLE : GONE);
        }
    }

    @Override
    public void setShowReplayButton(boolean showReplayButton) {
        // Only stored. The replay layout is shown only through setCoverImgVisibility when the
        // cover appears.
        this.showReplayButton = showReplayButton;
    }

    @Override
    public void setShowLearnMoreButton(boolean showLearnMoreButton) {
        this.showLearnMoreButton = showLearnMoreButton;
    }

    @Override
    public void setShowSponsoredView(boolean showSponsoredView) {
        this.showSponsoredView = showSponsoredView;
        if (this.sponsoredView != null) {
            this.sponsoredView.setVisibility(showSponsoredView ? VISIBLE : GONE);
        }
    }

    @Override
    public void setClickNotToFull(boolean clickNotToFull) {
        this.clickNotToFull = clickNotToFull;
    }

    @Override
    public View getSkipView() {
        return this.skipButton;
    }

    @Override
    public View getCountDownView() {
        return this.countDownText;
    }

    @Override
    public View getMuteView() {
        return this.muteButton;
    }

    @Override
    public View getReplayView() {
        return this.replayLayout;
    }

    @Override
    public View getLearnMoreView() {
        return this.learnMoreButton;
    }

    @Override
    public View getSponsoredView() {
        return this.sponsoredView;
    }

    @Override
    public void setAutoReplay(boolean autoReplay) {
        this.autoReplay = autoReplay;
    }

    @Override
    public int getCurrentPosition() {
        // The value 0 is View.VISIBLE. While the replay layout is visible, the full duration is
        // reported instead of the last position.
        return (this.replayLayout == null) || (this.replayLayout.getVisibility() != 0) ?
                this.currentPosition : this.videoDuration;
    }

    /**
     * Returns false on null arguments without notifying anyone. Other failures call
     * listener.onError(140), so the listener must be set before binding to see them.
     */
    public final boolean bindImageAd(AdInfo adData, HashMap<String, String> mediaMap, BrandScreenCardAd adInfo) {
        boolean success = true;
        if ((adData == null) || (mediaMap == null) || (adInfo == null)) {
            success = false;
        }
        if (success == true) {
            this.adData = adData;
            this.adInfo = adInfo;
            this.mediaPaths = mediaMap;
            String url = adData.getBackgroundImageUrl();
            String fileExt = DimensionUtils.getFileExtension(url);
            View contentView = null;
            try {
                // GIFs are built from a stream of the mapped local file. Other formats are decoded
                // to a Bitmap. A missing path or an undecodable file ends in the catch or leaves
                // contentView null.
                if ("gif".equalsIgnoreCase(fileExt)) {
                    contentView = DimensionUtils.createGifView(new FileInputStream(mediaMap.get(url)), getContext());
                } else {
                    Bitmap image = BitmapFactory.decodeFile(mediaMap.get(url));
                    if (image == null) {
                        // Turns a failed decode into the same logged failure path as exceptions.
                        throw new IllegalStateException("bitmap decode returned null");
                    }
                    contentView = DimensionUtils.createImageView(image, getContext());
                }
            } catch (Throwable t) {
                Log.d(logTag, "build error: " + t.getMessage());
            }
            if (contentView != null) {
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.imageContainer.addView(contentView, adParams);
                success = true;
            } else {
                success = false;
            }
            if ((!success) && (this.listener != null)) {
                this.listener.onError(140);
            }
        }
        return success;
    }

    private void mute() {
        // Acts only when the card is unmuted and the mute button is enabled. The tracker's
        // autoplay flag is set to true whenever the card is muted.
        if ((!this.muted) && (this.showMuteButton)) {
            this.mp4Viewer.setVolume(0.0F, 0.0F);
            this.muted = true;
            this.tracker.setAutoplay(true);
            this.muteButton.setImageResource(R.drawable.brand_volume_off);
            this.tracker.fireEvent(VastErrorReporter.TrackingEvent.MUTE, this.videoDuration, this.currentPosition);
        }
    }

    private void unmute() {
        // Uses the system volume ratio as the player volume. When the card is muted and the system
        // volume is zero, it stays muted and fires no UNMUTE event.
        if (this.showMuteButton) {
            float volume;
            if (!this.muted) {
                volume = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
                this.mp4Viewer.setVolume(volume, volume);
            } else {
                volume = DimensionUtils.getCurrentVolume(getContext()) / DimensionUtils.getMaxVolume(getContext());
                this.mp4Viewer.setVolume(volume, volume);
                this.muted = !(volume > 0.0F);
                if (!this.muted) {
                    this.tracker.setAutoplay(false);
                    this.muteButton.setImageResource(R.drawable.brand_volume_on);
                    this.tracker.fireEvent(VastErrorReporter.TrackingEvent.UNMUTE, this.videoDuration, this.currentPosition);
                }
            }
        }
    }

    @Override
    public void setScreenCardViewListener(BrandScreenCardView.ScreenCardViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {

    }

    @Override
    public void resumeVideo() {

    }

    private void setPlaybackState(boolean listener) {
        // Needs a context, a model and a tracker, so it works only for bound video cards.
        // Otherwise it reports error 141.
        if ((this.context != null) && (this.adModel != null) && (this.tracker != null)) {
            if (listener) {
                // Resumes only when not in state 3 and the tracker is not enabled. openFullScreen
                // enables the tracker, so after full screen has been launched the inline player is
                // no longer resumed here.
                if (this.playerState != 3) {
                    if (!this.tracker.getEnabled()) {
                        this.mp4Viewer.resume();
                    }
                }
            } else if ((this.playerState != 4) && (this.playerState != 6)) {
                this.mp4Viewer.pause();
            }
        } else if (this.listener != null) {
            this.listener.onError(141);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within 200 ms of the last handled one. Branches that return early do not
        // update lastClickTime, so ignored clicks do not extend the window.
        long time = System.currentTimeMillis() - lastClickTime;
        if (time < 200) {
            return;
        }

        int id = v.getId();
        if (id == R.id.mp4_viewer) {
            onVideoClicked();
        } else if (id == R.id.brand_replay_layout) {
            onReplayClicked();
        } else if (id == R.id.button_learn_more) {
            if (!isVideo) {
                return;
            }
            // Without a click-through URL the tap does nothing. With one, it pauses playback,
            // reports CLICKED and fires click tracking with the duration as both values.
            if (hasLandingUrl()) {
                setPlaybackState(false);
                trackEvent(AdEvent.CLICKED, null);
                this.tracker.fireEvent(TrackingEvent.CLICK_TRACKING, this.tracker.getDuration(),
                        this.tracker.getDuration());
                if (!this.externalOpenLandingPage) {
                    this.tracker.persistAdInfo(getContext());
                }
            } else {
                return;
            }
        } else if (id == R.id.button_mute_unmute) {
            // Mute toggling works only in state 3. mute and unmute also check showMuteButton.
            if (isPlaying3()) {
                if (this.muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (id == R.id.button_skip) {
            // A hidden skip button ignores taps. Otherwise it notifies the listener, fires SKIP
            // once per view, stops polling and stops the player.
            if (!this.showSkipButton) {
                return;
            }
            if (this.listener != null) {
                this.listener.onSkip();
            }

            if (!this.skipReported) {
                this.tracker.fireEvent(VastErrorReporter.TrackingEvent.SKIP, this.videoDuration, this.currentPosition);
                this.skipReported = true;
            }
            if (handler != null) {
                handler.removeCallbacks(visibilityChecker);
            }
            Log.d(logTag, "stopMp4: ");
            if (mp4Viewer != null) {
                mp4Viewer.stop();
            }
        } else if (id == R.id.vertical_image_container) {
            // In external mode the image tap is left to the host, so nothing is reported here.
            if (externalOpenLandingPage) {
                return;
            }
            handleClickThrough();
        } else {
            return;
        }

        this.lastClickTime = System.currentTimeMillis();
    }

    private void onVideoClicked() {
        // Always notifies the listener. Full screen opens only while in state 3 and not in
        // external mode.
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
        if (isPlaying3() && (!this.externalOpenLandingPage)) {
            openFullScreen();
        }
    }

    private void onReplayClicked() {
        // Unlike a video tap, a replay tap opens full screen in any player state.
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
        if (!this.externalOpenLandingPage) {
            openFullScreen();
        }
    }

    private void openFullScreen() {
        // A viewable tracker means the card was covered or finished. Resetting the position and
        // session makes the next playback start from the beginning.
        if (tracker.isViewable()) {
            this.currentPosition = 0;
            this.tracker.resetSession();
            this.tracker.updateViewable(false, this.tracker.getDuration(), true);
        }
        if (!this.clickNotToFull) {
            // Enabling the tracker here stops setPlaybackState from resuming the inline player
            // while full screen is in use.
            this.tracker.setEnabled(true);
            Context context = getContext();
            if (context != null) {
                this.tracker.fireEvent(VastErrorReporter.TrackingEvent.FULL_SCREEN, this.tracker.getDuration(),
                        this.currentPosition);
                Intent intent = new Intent(context, BrandScreenCardVideoActivity.class);
                // NEW_TASK is needed because getContext may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Hands the ad data, media paths and tracker to the activity through static state
                // before it starts, so the activity can pick them up when it is created.
                BrandScreenCardVideoActivity.stagePendingState(adData, mediaPaths, tracker, false, aspectRatio);
                context.startActivity(intent);
            }
        } else if (!isPlaying3()) {
            this.mp4Viewer.start();
            setPlaybackState(true);
            if (handler != null) {
                handler.post(visibilityChecker);
            }
        }
    }

    private boolean handleClickThrough() {
        boolean res = true;
        if (listener != null) {
            listener.onAdClicked();
        }
        String clickUrl = "";
        // The result is true exactly when the image data has a non-empty landing URL. Without one,
        // only the listener is notified.
        if (!TextUtils.isEmpty(adData.getLandingUrl())) {
            res = true;
        } else {
            res = false;
        }

        if (res) {
            // Handled internally, the click goes through ClickHandler. In external mode only a
            // click report is sent. Both paths report CLICKED through adInfo.
            if (!externalOpenLandingPage) {
                clickUrl = adData.getLandingUrl();
                new DownloadContext(getContext());
                AdLogger.logInfoWithTag("ADSDK", "vast:click through url =" + clickUrl.trim());
                ClickHandler.handleClick(getContext(), adData.getPosId(), adData, "");
            } else {
                ReportManager.getInstance().reportClick(DimensionUtils.buildClickParams(adData, adData.getPosId(),
                        null, null));
            }
            adInfo.reportEvent(AdEvent.CLICKED);
        }

        return res;
    }

    private boolean hasLandingUrl() {
        // Requires adModel, so callers check isVideo or adModel first.
        return !TextUtils.isEmpty(adModel.getClickThrough());
    }

    @Override
    public void pauseVideo() {
        // Runs the tap behaviour. External video mode with a click-through URL also fires click
        // tracking first. In state 3 it then acts as a video tap, otherwise as a replay tap. Image
        // cards run the click-through.
        if (isVideo) {
            if ((externalOpenLandingPage) && (!TextUtils.isEmpty(adModel.getClickThrough()))) {
                this.tracker.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, this.tracker.getDuration(),
                        this.tracker.getDuration());
            }
            if (isPlaying3()) {
                onVideoClicked();
            } else {
                onReplayClicked();
            }
        } else {
            handleClickThrough();
        }
    }

    @Override
    public void replayVideo() {
        // For video it fires click tracking and persists the ad info using the SDK context. Image
        // cards go straight to ClickHandler when data is bound.
        if (isVideo) {
            if (tracker == null) {
                return;
            }
            this.tracker.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, this.tracker.getDuration(),
                    this.tracker.getDuration());
            this.tracker.persistAdInfo(AdSdkManager.getContext2());
        } else {
            if (this.adData == null) {
                return;
            }
            ClickHandler.handleClick(getContext(), this.adData.getPosId(), this.adData, "");
        }
    }

    @Override
    public void skipVideo() {
        // Removes the ad from the manager, stops and releases the player, and stops the visibility
        // checks.
        if (this.adData != null) {
            BrandScreenCardAdManager.getInstance(getContext(), this.adData.getPosId()).removeShownAd(this.adData);
        }
        if (mp4Viewer != null) {
            mp4Viewer.stop();
            mp4Viewer.release();
        }
        if (handler != null) {
            handler.removeCallbacks(visibilityChecker);
        }
    }

    @Override
    public boolean isShowing() {
        boolean isShow = true;
        // A video card shows only if shouldFetchWrapper returns true, its video is in the cache,
        // the network is available and the show time range is valid. Each call also reports these
        // values as a CREATE_VIEW_DETAIL_INFO event.
        if (this.adModel != null) {
            boolean isAdTimeValid = DeviceHelper.checkTimeRange(this.adData.getShowTimeRange(), true, false);
            boolean isAdExpire = this.adModel.shouldFetchWrapper();
            boolean isVideoExist = VastVideoCache.contains(this.adModel.getVideoUrl(this.context));
            boolean isNetworkAvaiable = NetworkHelper.isNetworkAvailable(this.context);
            AdLogger.logErrorWithTag(logTag, "vast:canShow: model valid:" + isAdExpire + ", media file exist:" + isVideoExist + ",network available:" + isNetworkAvaiable + ", st et valid:" + isAdTimeValid);
            String ademsg = "Ad Expired = " + isAdExpire;
            String videomsg = "File Exist =" + isVideoExist;
            String networkmsg = "Network Available =" + isNetworkAvaiable;

            StringBuilder msg = new StringBuilder();
            msg.append(ademsg).append(videomsg).append(networkmsg);
            trackEvent(AdConstants.AdEvent.CREATE_VIEW_DETAIL_INFO, AdError2.UNKNOWN_ERROR.withMessage(msg.toString()));

            if ((!isAdExpire) || (!isVideoExist) || (!isNetworkAvaiable) || (!isAdTimeValid)) {
                isShow = false;
            }
        } else {
            // An image card needs valid ad data and an available network.
            if ((!this.isVideo) && (this.adData != null) && (this.adData.isValid()) && (NetworkHelper.isNetworkAvailable(this.context))) {
                isShow = true;
            } else {
                isShow = false;
            }
        }

        if (!isShow) {
            // A card that cannot show is removed from the manager's shown ads, so the same ad is
            // not offered again.
            if (this.adData != null) {
                BrandScreenCardAdManager.getInstance(getContext(), this.adData.getPosId()).removeShownAd(this.adData);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setVerticalCardLearnMoreVisibility(boolean visible) {
        this.learnMoreVisible = visible;
        // Applies immediately only for image cards. For video the value is stored and used when
        // setCoverImgVisibility runs.
        if ((!this.isVideo) && (this.learnMoreButton != null)) {
            this.learnMoreButton.setVisibility((visible) && (this.showLearnMoreButton) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocused) {
        super.onWindowFocusChanged(windowFocused);
        this.windowFocused = windowFocused;
        if (handler != null) {
            // Polling restarts only when focus is gained and the tracker is not yet viewable.
            // Image cards have no tracker, so any focus change falls into the else branch and
            // stops their polling until a visibility change posts it again.
            if ((windowFocused) && (tracker != null) && (!tracker.isViewable())) {
                handler.post(visibilityChecker);
            } else {
                if (tracker != null) {
                    // A finished or covered video is stopped and covered again when focus changes.
                    if (tracker.isViewable()) {
                        if (this.mp4Viewer != null) {
                            this.mp4Viewer.stop();
                        }
                        showCover();
                    }
                }
                handler.removeCallbacks(visibilityChecker);
                if (isVideo) {
                    setPlaybackState(false);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the one-second reposts once the view leaves the window.
        if (handler != null) {
            handler.removeCallbacks(visibilityChecker);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // On becoming visible, an image card resumes show polling. A video whose tracker is
        // viewable stays stopped under the cover. Any other video resumes polling only if the
        // window also has focus.
        if (visibility == View.VISIBLE) {
            if (!this.isVideo) {
                if (handler != null) {
                    handler.post(visibilityChecker);
                }
            } else if ((tracker != null) && (this.tracker.isViewable())) {
                if (this.mp4Viewer != null) {
                    this.mp4Viewer.stop();
                }
                showCover();
                if (handler != null) {
                    handler.removeCallbacks(visibilityChecker);
                }
            } else if ((handler != null) && (tracker != null) && (!this.tracker.isViewable()) && (this.windowFocused)) {
                handler.post(this.visibilityChecker);
            }
        }
    }

    @Override
    public final void onPlayerStateChanged(int playerState) {
        // Entering state 3 hides the cover unless the tracker is viewable, and restores the
        // position from the tracker, which onProgress keeps up to date.
        if (playerState == 3) {
            if (!tracker.isViewable()) {
                setCoverImgVisibility(false);
            }
            this.currentPosition = this.tracker.getPlaybackPosition();
            if (!this.showSuccessReported) {
                Log.d(logTag, "to report show");
                this.showSuccessReported = true;
                trackEvent(AdEvent.SHOW_SUCCESS, null);
                // The first start reports SHOW_SUCCESS once. On a background thread it removes the
                // ad from the manager's shown ads and calls startLoading on the model.
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public final void run() {
                        if (adData != null) {
                            BrandScreenCardAdManager.getInstance(getContext(),
                                    adData.getPosId()).removeShownAd(adData);
                        }
                        adModel.startLoading();
                    }
                });
            } else {
                // Later starts fire RESUME only mid-video, while the card is still on screen and
                // not covered, and then seek back to the stored position.
                if ((this.currentPosition > 0) && (!this.tracker.isViewable()) && (this.viewable)) {
                    this.tracker.fireEvent(VastErrorReporter.TrackingEvent.RESUME, this.videoDuration, this.currentPosition);
                }
                this.mp4Viewer.seekTo(currentPosition);
            }
        }
        // Leaving state 3 for state 0, 8, 4, 7 or 6 before the end fires PAUSE mid-video. It shows
        // the cover only if playback never got far enough to fire CREATE_VIEW.
        if ((this.playerState == 3) && ((playerState == 0) || (playerState == 8) || (playerState == 4) || (playerState == 7) || (playerState == 6)) && (this.videoDuration != this.currentPosition)) {
            if ((this.coverView != null) && (!this.createViewReported)) {
                this.coverView.setVisibility(View.VISIBLE);
            }
            if ((this.currentPosition > 0) && (!this.tracker.isViewable())) {
                this.tracker.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, this.videoDuration, this.currentPosition);
            }
        }
        if (playerState == 5) {
            // State 5 marks the tracker viewable. With autoReplay the session is reset to start
            // over. Otherwise the position is pinned to the duration, and the player is stopped
            // and covered with polling ended.
            this.tracker.updateViewable(true, this.videoDuration, true);
            if (this.autoReplay) {
                this.currentPosition = 0;
                this.tracker.resetSession();
                this.tracker.updateViewable(false, this.tracker.getDuration(), true);
            } else {
                this.tracker.setPlaybackPosition(this.videoDuration);
                this.mp4Viewer.stop();
                showCover();
                if (this.handler != null) {
                    this.handler.removeCallbacks(this.visibilityChecker);
                }
            }
        }
        // Stored last, so the checks above compare the new state against the previous one.
        this.playerState = playerState;
    }

    private void showCover() {
        if (this.tracker != null) {
            // Marking the tracker viewable stops visibilityChecker reposts and makes the next
            // openFullScreen reset the session.
            this.tracker.updateViewable(true, this.videoDuration, true);
        }
        setCoverImgVisibility(true);
    }

    /**
     * Shows or hides the cover and replay layout, and toggles the enabled mute, skip and
     * count-down controls the opposite way, clearing the count-down text. Learn-more appears only
     * with the cover, for a video with a click-through URL or an image card without a model.
     */
    private void setCoverImgVisibility(boolean visible) {
        if (isVideo) {
            this.coverView.setVisibility(visible ? View.VISIBLE : GONE);
            this.replayLayout.setVisibility(((visible) && (this.showReplayButton)) ? VISIBLE : GONE);
        }
        if (this.showMuteButton) {
            this.muteButton.setVisibility(visible ? GONE : VISIBLE);
        }
        if (this.showSkipButton) {
            this.skipButton.setVisibility(visible ? GONE : VISIBLE);
        }
        if (this.showCountDownView) {
            this.countDownText.setVisibility(visible ? GONE : VISIBLE);
            this.countDownText.setText("");
        }
        if (this.learnMoreVisible) {
            if ((this.isVideo) && (this.adModel != null) && (hasLandingUrl())) {
                this.learnMoreButton.setVisibility(((visible) && (this.showLearnMoreButton)) ? VISIBLE : GONE);
            } else {
                if ((!this.isVideo) && (this.adModel == null)) {
                    this.learnMoreButton.setVisibility(((visible) && (this.showLearnMoreButton)) ? VISIBLE : GONE);
                }
            }
        }
    }

    protected final void reportShow() {
        // Runs once per view: it notifies onShow, reports the show, removes the ad from the
        // manager and reports SHOW_SUCCESS through adInfo, which must therefore be bound.
        boolean res = this.showReported;
        if (!res) {
            Log.d(logTag, "to report show");
            onShow();
            this.showReported = true;
            if (this.adData != null) {
                ReportManager.getInstance().reportShow(DimensionUtils.buildShowParams(this.adData, this.adData.getPosId(),
                        null, null));
                BrandScreenCardAdManager.getInstance(getContext(), this.adData.getPosId()).removeShownAd(this.adData);
            }
            this.adInfo.reportEvent(AdEvent.SHOW_SUCCESS);
        }
    }

    private void trackEvent(AdEvent event, AdError2 error) {
        Map<String, String> map = null;
        String id = "";
        VastAd vastAd;
        // Extra cache details and the position id are added only once a tracker with a VAST model
        // exists. Earlier events go out with a null map and an empty id.
        if ((this.tracker != null) && (this.tracker.getVastModel() != null)) {
            vastAd = this.tracker.getVastModel();
            map = new HashMap<String, String>();
            String xmlCached = "" + vastAd.isXmlCached();
            map.put("xml_cached", xmlCached);
            String videoCached = "" + vastAd.isVideoCached();
            map.put("video_cached", videoCached);
            String fromVastView = "1";
            map.put("from_vast_view", fromVastView);
            AdInfo info = this.adModel.getLoader();
            if (info != null) {
                id = info.getPosId();
            }
        }
        int function = 0;
        // The error code is 0 when there is no error. The same event then goes to both
        // DimensionUtils.reportAdEvent and AdSdkManager.reportEventFailure.
        if (error != null) {
            function = error.getCode();
        }
        long delay = 0L;
        DimensionUtils.reportAdEvent(event, this.adData, id, function, delay, map);
        AdSdkManager.reportEventFailure(event, id, "vav", 0L, error, map);
    }
}
