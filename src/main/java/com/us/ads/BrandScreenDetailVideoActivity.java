/*
 * Full-screen portrait activity that plays a cached VAST video muted, shows a web page for the ad
 * beside it, and switches to an end card with replay and learn-more buttons when playback
 * completes or the tracker already reports the ad as viewable. The static setParams must run
 * before launch, since onCreate finishes at once when the ad info, extras or tracker is missing.
 * Player callbacks (state, progress, system volume, errors) drive the quartile, pause, resume,
 * mute and click tracking events through the shared tracker. Lifecycle callbacks stop or resume
 * the player, while finish and onDestroy release it and disable the tracker.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.api.R;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.VastAd.MediaFile;
import com.us.imp.VastErrorReporter.TrackingEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;
import com.us.imp.webview.BaseWebView;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BrandScreenDetailVideoActivity extends Activity implements View.OnClickListener, AdListener
{
    /**
     * Set to the running activity in onCreate and cleared in finish.
     */
    public static BrandScreenDetailVideoActivity instance = null;
    private boolean    replayed = false;
    private ImageView replayButton;
    private ImageButton muteButton;
    private TextView   secondsText;
    private TextView   learnMoreButton;
    private ImageView coverImage;
    private BaseWebView webView;

    private           RelativeLayout replayLayout;
    private           Mp4Viewer      videoView;
    /**
     * Last duration and position from onProgress, in milliseconds: the countdown divides their
     * difference by 1000 to get whole seconds.
     */
    private           int            duration;
    private           int            position;
    /**
     * Previous player state; it starts at -1 until the first state callback, and onPause skips
     * stopping the player while it is still -1.
     */
    private           int            playState = -1;
    private           boolean        resumed   = true;
    private           long           lastClickTime;
    /**
     * Starts true to match the zero volume set on the player in onCreate.
     */
    private           boolean        muted     = true;
    /**
     * Shared static inputs that setParams fills and every instance reads.
     */
    private static    HashMap<String, String> extras = null;
    static AdInfo loader = null;
    static VastErrorReporter tracker = null;

    /**
     * Must be called before the activity starts; onCreate checks that all three are non-null and
     * finishes otherwise.
     */
    public static void setParams(AdInfo adInfo, HashMap<String, String> extraParams, VastErrorReporter reporter){
        loader = adInfo;
        extras = extraParams;
        tracker = reporter;
    }

    private boolean firstQuartileReached = false, midpointReached = false, thirdQuartileReached = false;
    com.us.ads.VastAd ad;

    @Override
    protected void onCreate(Bundle bundle) {
        // The window features and flags are requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DimensionUtils.setFullScreen(getWindow());
        super.onCreate(bundle);
        instance = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_brand_detail_video_s);
        // Finishing here returns before any view is bound, so later callbacks find those fields
        // still null.
        if (loader == null || extras == null || tracker == null) {
            finish();
            return;
        }
        ad = tracker.getVastModel();
        if (ad == null){
            finish();
            return;
        }
        VastReceiver.addListener(this);
        videoView = (Mp4Viewer) findViewById(R.id.mp4_viewer);
        coverImage = (ImageView) findViewById(R.id.iv_cover_image);
        webView = (BaseWebView) findViewById(R.id.brand_news_webview);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_replay_layout);
        replayButton = (ImageView) findViewById(R.id.brand_replay_button);
        replayButton.setOnClickListener(this);
        secondsText = (TextView) findViewById(R.id.button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
        learnMoreButton.setOnClickListener(this);
        findViewById(R.id.brand_back).setOnClickListener(this);
        muteButton = (ImageButton) findViewById(R.id.button_mute_unmute);
        muteButton.setOnClickListener(this);
        if (ad != null) {
            // With no usable media file the player gets no data source and VAST error 403 is
            // reported instead; the error listener below is still attached.
            MediaFile f = ad.selectMediaFile(this);
            if (f != null){
                String path = VastVideoCache.getCachePath(f.getVideoUrl());
                videoView.setDataSource(path);
                videoView.setDuration((int) ad.getFetchTime());
                videoView.setVolume(0f, 0f);
                videoView.setMp4StateListener(this);
                videoView.setMp4ProgressListener(this);
            } else {
                VastErrorReporter.reportError(ad, 403);
            }
        }
        videoView.setOnSystemVolumeChangedListener(this);
        // On a playback error it reports VAST error 405 and then a media playback error to both
        // reporting back ends. The extra map carries the VAST model's cache flags and is left null
        // when the tracker has no model.
        videoView.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VastErrorReporter.reportError(ad, 405);
                String loaderID = "";
                Map<String, String> ext = null;
                if (tracker != null) {
                    final com.us.ads.VastAd v = tracker.getVastModel();
                    if (v != null) {
                        ext = new HashMap<>();
                        ext.put("xml_cached", v.isFromCache() + "");
                        ext.put("video_cached", v.isPlayable() + "");
                        ext.put("from_vast_view", "1");
                        final AdInfo l = ad.getLoader();
                        if (l != null) {
                            loaderID = l.getAdId();
                        } // if
                    } // if
                } // if
                AdError2 error = AdError2.UNKNOWN_ERROR.withMessage(String.valueOf(what));
                DimensionUtils.reportAdEvent(AdEvent.MEDIA_PLAYBACK_ERROR, loader, loaderID, error != null ? error.getCode() : 0, 0, ext);
                AdSdkManager.reportEventFailure(AdEvent.MEDIA_PLAYBACK_ERROR, loaderID, "vav", 0, error, ext);
                // Returning false leaves the error unmarked as handled by this listener.
                return false;
            }
        });

        setCoverBitmap();

        // The ad info's landing URL wins; the VAST click-through is the fallback, and only in that
        // case is click tracking fired as soon as the page starts loading.
        String landingUrl = loader.getLandingUrl();
        String clickThrough = ad.getClickThrough();
        if (!TextUtils.isEmpty(landingUrl)) {
            loadWebPage(landingUrl);
        } else if (!TextUtils.isEmpty(clickThrough)) {
            loadWebPage(clickThrough);
            tracker.fireEventChecked(TrackingEvent.CLICK_TRACKING, tracker.getDuration(), tracker.getPlaybackPosition(), false);
        }
    }

    /**
     * A base64 cover under the key "key_video_cover_bitmap" in the extras takes priority; without
     * it the cover is decoded from the cached video file. Any failure is only logged, so the cover
     * image keeps whatever the layout gave it.
     */
    private void setCoverBitmap() {
        Bitmap bitmap = null;
        try {
            final String key = extras.get("key_video_cover_bitmap");
            if (TextUtils.isEmpty(key)) {
                if (ad == null) {
                    bitmap = null;
                } else {
                    bitmap = DimensionUtils.decodeFile(VastVideoCache.getCachePath(ad.getVideoUrl(this)));
                }

            } else {
                bitmap = DimensionUtils.decodeBase64(key);
            }

            if (bitmap != null) {
                coverImage.setImageBitmap(bitmap);
            }
        } catch (Throwable e) {
            Log.d("ADSDK", "setCoverBitmap: " + e.getMessage());
        }
    }

    /**
     * JavaScript and DOM storage are enabled for the page, with single-column layout and zoom
     * allowed but without on-screen zoom controls.
     */
    private void loadWebPage(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setDomStorageEnabled(true);
        // Keep http(s) navigation inside the view; other schemes are ignored
        webView.setWebViewClient(new WebViewClient() {
            // Returning true in both branches means the WebView never follows a link by itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "url:" + url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A tracker that already reports the ad as viewable skips straight to the end card; the
        // tracker is enabled here and disabled again in finish.
        if (tracker != null) {
            if (tracker.isViewable()){
                showEndCard();
            }
            tracker.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video is only resumed when the end card is not due and the last state is not 3.
        if (tracker != null && tracker.isViewable())
        {
            videoView.stop();
            showEndCard();
        }
        else if (playState != 3)
        {
            setEndCardVisible(false);
            videoView.setOnSystemVolumeChangedListener(this);
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tracker != null && tracker.isViewable()){
            showEndCard();
        } else if (playState == -1 || playState == 4) {
            return;
        } else {
            resumed = false;
            // The volume listener is detached while paused and attached again in onResume.
            videoView.setOnSystemVolumeChangedListener(null);
            videoView.stop();
        }
    }

    @Override
    public final void onPlayerStateChanged(int state)
    {
        // State 3: playing. Resume from the saved position if there is one.
        if (state == 3)
        {
            // The tracker's position is the last one stored by onProgress; a non-zero value means
            // playback is picking up after an interruption, so RESUME fires and the player seeks
            // there.
            position = tracker.getPlaybackPosition();
            if (position != 0)
            {
                tracker.fireEvent(TrackingEvent.RESUME, tracker.getDuration(), position);
                videoView.seekTo(position);
            }
        }

        // State 5: playback completed. Report finished view
        if (state == 5)
        {
            // Storing the full duration as the position marks the view as finished before the end
            // card appears.
            tracker.setPlaybackPosition(duration);
            videoView.stop();
            showEndCard();
        }

        // Report a pause when playback leaves the playing state before the end
        if (playState == 3 &&
                (state == 0 || state == 8 || state == 4 || state == 7 || state == 6) &&
                duration != position)
        {
            tracker.fireEvent(TrackingEvent.PAUSE, tracker.getDuration(), position);
        }

        playState = state;
    }

    /**
     * Marks the ad as viewable in the tracker before the end card is shown.
     */
    private void showEndCard()
    {
        tracker.updateViewable(true, tracker.getDuration(), true);
        setEndCardVisible(true);
    }

    private void setEndCardVisible(boolean visibility)
    {
        if (visibility)
        {
            secondsText.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.VISIBLE);
            // The learn-more button only appears when the VAST ad has a click-through; its label
            // is the ad's button text or the string resource when that text is empty.
            String clickThrough = ad.getClickThrough();
            if (!TextUtils.isEmpty(clickThrough)) {
                final String text = ad.getButtonText();
                String validText = text;
                if (TextUtils.isEmpty(validText)) {
                    validText = getString(R.string.brand_learn_more_text);
                }

                learnMoreButton.setText(validText);
                learnMoreButton.setVisibility(View.VISIBLE);
            }
            else {
                learnMoreButton.setVisibility(View.GONE);
            }
            coverImage.setVisibility(View.VISIBLE);
        }
        else
        {
            coverImage.setVisibility(View.GONE);
            secondsText.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
            learnMoreButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onProgress(int d, int p)
    {
        this.duration = d;
        this.position = p;

        // Each progress tick stores the position in the tracker, which onPlayerStateChanged reads
        // to resume.
        tracker.setPlaybackPosition(position);

        if (duration > 0 && p > 0) {
            // Example: d=20000 and p=6000 give 6/20 = 0.3, so FIRSTQUARTILE is fired; p=12000
            // gives 0.6 and fires MIDPOINT. The event is fired on every tick that falls in the
            // range, not only the first one.
            float complectPercent = position * 1.0f / 1000 / (duration * 1.0f / 1000);
            if (complectPercent >= 0.25f && complectPercent < 0.5f) {
                tracker.fireEvent(TrackingEvent.FIRSTQUARTILE, duration, p);
                if (firstQuartileReached == false) {
                    firstQuartileReached = true;
                }
            } else if (complectPercent >= 0.5f && complectPercent < 0.75f) {
                tracker.fireEvent(TrackingEvent.MIDPOINT, duration, p);
                if (midpointReached == false) {
                    midpointReached = true;
                }
            } else if (complectPercent >= 0.75f && complectPercent <= 1.0f) {
                tracker.fireEvent(TrackingEvent.THIRDQUARTILE, duration, p);
                if (thirdQuartileReached == false) {
                    thirdQuartileReached = true;
                }
            }
        }

        // Progress events are forwarded only while the previous state is 3 or 5.
        if (playState == 3 || playState == 5) {
            tracker.fireProgressEvents(tracker.getDuration(), position);
        }

        if (playState == 3)
        {
            // Integer division truncates the remaining milliseconds: d=20000 and p=6000 show
            // "14s", while p=19500 gives 0 and hides the countdown.
            int t = (d - p) / 1000;
            if (t > 0) {
                if (secondsText != null) {
                    secondsText.setText(String.format("%ds", t));
                    secondsText.setVisibility(View.VISIBLE);
                }
            } else {
                secondsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks within 200 ms of the last accepted click are dropped; only accepted clicks move
        // lastClickTime forward.
        if (System.currentTimeMillis() - lastClickTime < 200)
            return;
        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.button_mute_unmute) {
            setMuted(!muted, true);
        } else if (id == R.id.brand_replay_button) {
            // A replay resets the local position and the tracker session and marks the ad as not
            // viewable, so that onStart and onResume will not bring the end card straight back.
            position = 0;
            replayed = true;

            tracker.resetSession();
            tracker.updateViewable(false, tracker.getDuration(), true);

            videoView.start();
            videoView.resume();

            setEndCardVisible(false);
        } else if (id == R.id.button_learn_more) {
            // Click tracking is sent with the full duration as the position and the ad info is
            // persisted before the activity closes.
            tracker.fireEvent(TrackingEvent.CLICK_TRACKING, tracker.getDuration(), tracker.getDuration());
            tracker.persistAdInfo(AdSdkManager.getContext2());
            finish();
        } else if (id == R.id.brand_back) {
            finish();
        }
    }

    @Override
    public final void onSystemVolumeChanged()
    {
        float volume = DimensionUtils.getCurrentVolume(this);

        // The second argument is true only when the mute state flips. Example: muted with a system
        // volume of 5 gives setMuted(false, true) and fires UNMUTE, while muted with a volume of 0
        // gives setMuted(true, false) and fires nothing.
        setMuted(volume == 0, muted ? volume != 0 : volume == 0);
    }

    private void setMuted(boolean value, boolean byUser)
    {
        muted = value;

        muteButton.setImageResource(muted ? R.drawable.brand_volume_off : R.drawable.brand_volume_on);
        // The tracker's autoplay flag follows the mute state.
        tracker.setAutoplay(muted);
        if (muted)
        {
            videoView.setVolume(0, 0);

            if (byUser)
                tracker.fireEvent(TrackingEvent.MUTE, tracker.getDuration(), position);
        }
        else
        {
            float volume = DimensionUtils.getCurrentVolume(this);
            float maxVolume = DimensionUtils.getMaxVolume(this);
            // Unmuting scales the player to the current share of the maximum system volume, for
            // example 6 of 15 gives 0.4 on both channels.
            volume = volume / maxVolume;
            videoView.setVolume(volume, volume);
            if (byUser)
                tracker.fireEvent(TrackingEvent.UNMUTE, tracker.getDuration(), position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back in landscape forces portrait orientation and still passes the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && DimensionUtils.isLandscape(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // finish can run from several paths (back, learn more, screen off, home key), so it stops
        // and releases the player and disables the tracker on each call; onDestroy releases the
        // player again and clears the field.
        super.finish();
        if (tracker != null)
            tracker.setEnabled(false);
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            videoView.setOnSystemVolumeChangedListener(null);
        }
        instance = null;
    }

    @Override
    public void onVolumeChanged(Intent intent) {

    }

    @Override
    public void onScreenOff(Intent intent) {
        finish();
    }

    @Override
    public void onUserPresent(Intent intent) {

    }

    @Override
    public void onCloseSystemDialogs(Intent intent) {
        // Only a system-dialog close whose "reason" extra is "homekey" finishes the activity.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // The activity stops listening to receiver broadcasts that were registered in onCreate.
        VastReceiver.removeController(this);
    }
}
