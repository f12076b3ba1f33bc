/*
 * Plays a cached ad video full screen and replaces it with an end card (cover image, replay and an
 * optional learn-more button) when playback reaches state 5, or at start when the controller
 * already reports the ad as viewable. A caller stages the asset, resource paths, controller,
 * orientation and aspect ratio through stagePendingState before launching, and onCreate copies and
 * clears them, so each launch needs its own staging call. Player callbacks (onPlayerStateChanged,
 * onProgress, onSystemVolumeChanged) push position and mute state into the controller, which fires
 * the tracking events. Lifecycle methods save the position on pause and resume the viewer, and
 * finish stops and releases the player and disables the controller.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.player.Mp4Viewer;
import com.us.api.AdConstants;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.api.R;

import java.util.HashMap;
import java.util.Map;

public class BrandScreenCardVideoActivity extends Activity implements View.OnClickListener, AdListener {
    public RelativeLayout rootView;
    private int savedUiVisibility;

    /**
     * Starts at -1 so that no state has been reported yet, and onPause skips saving the position
     * while it is -1 or 4; it is updated only at the end of onPlayerStateChanged, so comparisons
     * inside that method see the previous state.
     */
    private int playerState = -1;
    /**
     * Mirrors whether the navigation bar is shown, so the touch listener hides it only when it is
     * up and slideSecondsLayout runs only on a real change.
     */
    boolean uiVisible = true;

    /**
     * One of three conditions for firing MUTE when state 3 mutes the player; onResume clears it
     * whenever the player is not in state 3.
     */
    private boolean audibleOnStart = true;
    /**
     * The first hide is only recorded, because the seconds layout starts with no offset; later
     * shows move it up by the bar height and later hides move it back, so the net offset stays at
     * either 0 or minus the bar height.
     */
    private boolean navBarAnimated = false;
    private boolean muted = false;
    private long lastClickTime = 0;
    /**
     * Set by the replay button so that the mute applied on the next state 3 fires no MUTE event.
     */
    private boolean replayed = false;

    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;

    private Mp4Viewer videoViewer;
    private RelativeLayout secondsLayout;
    private RelativeLayout replayLayout;
    private TextView learnMoreButton;
    private TextView secondsText;

    private ImageView muteButton;
    AdInfo asset;
    private HashMap<String, String> resourcePaths;
    private String videoPath;
    VastErrorReporter controller;
    VastAd adData;
    /**
     * Milliseconds from the latest onProgress call; position is also restored from the controller
     * on state 3 and reset to 0 on replay.
     */
    private int duration;
    private int position;
    private boolean horizontal;
    private float aspectRatio;
    public ImageView coverImage;

    /**
     * Static handoff from the launching code to the next onCreate, which reads and clears them.
     */
    private static AdInfo pendingAsset;
    private static HashMap<String, String> pendingPaths;
    private static VastErrorReporter pendingController;
    private static boolean pendingHorizontal;
    private static float pendingAspectRatio;

    /**
     * Must be called before each launch, because onCreate clears these fields after copying them,
     * and a launch without staging finishes at once for lack of a controller.
     */
    public static void stagePendingState(AdInfo asset, HashMap<String, String> paths,
            VastErrorReporter controller, boolean horizontal, float aspectRatio) {
        BrandScreenCardVideoActivity.pendingAsset = asset;
        BrandScreenCardVideoActivity.pendingPaths = paths;
        BrandScreenCardVideoActivity.pendingController = controller;
        BrandScreenCardVideoActivity.pendingHorizontal = horizontal;
        BrandScreenCardVideoActivity.pendingAspectRatio = aspectRatio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these calls come
        // first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DimensionUtils.applyFullScreen(getWindow());
        super.onCreate(savedInstanceState);

        asset = BrandScreenCardVideoActivity.pendingAsset;
        resourcePaths = BrandScreenCardVideoActivity.pendingPaths;
        controller = BrandScreenCardVideoActivity.pendingController;
        horizontal = BrandScreenCardVideoActivity.pendingHorizontal;
        aspectRatio = BrandScreenCardVideoActivity.pendingAspectRatio;
        // Clearing the statics drops the references as soon as they are read, so a later unstaged
        // launch sees null and exits on the controller check.
        BrandScreenCardVideoActivity.pendingAsset = null;
        BrandScreenCardVideoActivity.pendingPaths = null;
        BrandScreenCardVideoActivity.pendingController = null;
        BrandScreenCardVideoActivity.pendingHorizontal = false;
        BrandScreenCardVideoActivity.pendingAspectRatio = 0;

        // The horizontal layout is used as is; the portrait layout's player container is sized
        // from the staged aspect ratio.
        if (horizontal)
            setContentView(R.layout.brand_stream_horizontal_video);
        else {
            setContentView(R.layout.activity_brand_feeditem_video_s);
            AspectRatioRelativeLayout container = (AspectRatioRelativeLayout) findViewById(R.id.mp4player_container);
            if (container != null)
                container.setAspectRatio(aspectRatio);
        }

        // Both early exits go through the overridden finish, which guards against a null
        // controller and a null videoViewer, so leaving before the views are bound is allowed.
        if (controller == null) {
            finish();
            return;
        }

        adData = controller.getVastModel();
        if (adData == null) {
            finish();
            return;
        }

        // Screen-off and home-key callbacks reach this activity only while it is listed here;
        // onDestroy removes it.
        VastReceiver.addListener(this);

        videoViewer = (Mp4Viewer) findViewById(R.id.mp4_viewer);

        findViewById(R.id.brand_back).setOnClickListener(this);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_replay_layout);
        learnMoreButton = (TextView) findViewById(R.id.button_learn_more);
        replayLayout.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.root_view);

        coverImage = (ImageView) findViewById(R.id.iv_cover_image);
        secondsText = (TextView) findViewById(R.id.button_seconds);

        secondsLayout = (RelativeLayout) findViewById(R.id.sponsored_seconds_layout);

        muteButton = (ImageView) findViewById(R.id.button_mute_unmute);
        muteButton.setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);

        if (adData != null) {
            videoPath = adData.getVideoUrl(BrandScreenCardVideoActivity.this);

            // The video is loaded only while the ad is not yet viewable; otherwise onStart and
            // onResume show the end card instead.
            if (!controller.isViewable()) {
                loadVideo(videoPath);
            }
        }

        videoViewer.setOnSystemVolumeChangedListener(this);
        // Reports playback failure with code 405 through VastErrorReporter, then as a media
        // playback event through both DimensionUtils and AdSdkManager, using the raw "what" value
        // as the error message.
        videoViewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VastErrorReporter.reportError(adData, 405);
                AdConstants.AdEvent event = AdConstants.AdEvent.MEDIA_PLAYBACK_ERROR;
                AdError2 error = AdError2.UNKNOWN_ERROR.withMessage(String.valueOf(what));
                // reqId stays empty and extras stay null unless the controller has a model; the
                // request id is read only when the ad data also has a loader.
                String reqId = "";
                Map<String, String> extras = null;
                if (controller != null && controller.getVastModel() != null) {
                    extras = new HashMap<>();
                    extras.put("xml_cached", controller.getVastModel().isFromCache() + "");
                    extras.put("video_cached", controller.getVastModel().isPlayable() + "");
                    extras.put("from_vast_view", "1");
                    AdInfo assetInfo = adData.getLoader();
                    if (assetInfo != null) {
                        reqId = assetInfo.getRequestId();
                    }
                }
                int errCode = error != null ? error.getCode() : 0;
                DimensionUtils.reportEvent(event, asset, reqId, errCode, 0, extras);
                AdSdkManager.reportEventFailure(event, reqId, "vav", 0, error, extras);
                return false;
            }
        });

        // End-card controls start hidden and are shown only by setEndCardVisible(true).
        replayLayout.setVisibility(View.GONE);
        learnMoreButton.setVisibility(View.GONE);

        // The cover comes from the "key_video_cover_bitmap" entry when it is present, otherwise it
        // is decoded from the cached video file; any failure, including a null resourcePaths map,
        // is swallowed and leaves the layout's default image.
        try {
            Bitmap cover = null;
            String keyBitmap = resourcePaths.get("key_video_cover_bitmap");
            if (TextUtils.isEmpty(keyBitmap)) {
                if (adData != null) {
                    String path = VastVideoCache.getCachePath(adData.getVideoUrl(BrandScreenCardVideoActivity.this));
                    cover = DimensionUtils.loadBitmap(path);
                }
            } else {
                cover = DimensionUtils.decodeBitmap(keyBitmap);
            }
            if (cover != null) {
                coverImage.setImageBitmap(cover);
            }
        } catch (Throwable e) {
        }

        // Only on devices with neither a permanent menu key nor a back key: the navigation bar is
        // made translucent, hidden on the first touch and tracked through visibility changes.
        if (hasNoHardwareKeys()) {
            Window window = getWindow();
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                rootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch on the root view, not only
                        // ACTION_DOWN.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (uiVisible) {
                                hideSystemUi();
                            }
                        }
                        return true;
                    }
                });

                rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int vis) {
                        // Syncs uiVisible with the HIDE_NAVIGATION flag and slides the seconds
                        // layout only when that flag actually changes.
                        if ((vis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                            if (uiVisible) {
                                uiVisible = false;
                                slideSecondsLayout(uiVisible);
                            }
                        } else if (!uiVisible) {
                            uiVisible = true;
                            slideSecondsLayout(uiVisible);
                        }
                    }
                });
            }
            // Hides the navigation bar once at creation; it then stays hidden until the system
            // shows it again.
            if (uiVisible)
                hideSystemUi();
        }
    }

    /**
     * The immersive flag keeps the bar hidden after user interaction instead of letting any touch
     * bring it back.
     */
    protected final void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Captured when attached and restored in onDetachedFromWindow, so the flags set here
            // do not outlive the window.
            savedUiVisibility = rootView.getSystemUiVisibility();
        }
        hasNoHardwareKeys();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rootView.setSystemUiVisibility(savedUiVisibility);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected final void slideSecondsLayout(boolean visible) {
        // For example, if the system dimension resolves to 0 on a density of 3.0, the fallback
        // gives 138 px, and the layout moves by that amount.
        int navBarHeight = getNavigationBarHeight();
        if (visible) {
            if (!horizontal)
                secondsLayout.animate().translationYBy(-navBarHeight).setDuration(200).start();
        } else {
            if (!navBarAnimated) {
                navBarAnimated = true;
            } else {
                if (!horizontal)
                    secondsLayout.animate().translationYBy(navBarHeight).setDuration(200).start();
            }
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension; when the lookup fails or yields 0, it
     * falls back to 46 dp converted to pixels with the screen density.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        try {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (result == 0) {
            result = (int) (46 * DimensionUtils.getDensity(this));
        }
        return result;
    }

    /**
     * True only when there is neither a permanent menu key nor a back key; below
     * ICE_CREAM_SANDWICH the menu key counts as absent, so only the back key decides.
     */
    private boolean hasNoHardwareKeys() {

        boolean hasMenuKey = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        }

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            return true;
        }
        return false;
    }

    /**
     * Plays from the local cache path of the URL, takes its duration from getFetchTime truncated
     * to int, starts silent and registers this activity for state and progress callbacks; the
     * volume is set properly by setMuted once state 3 arrives.
     */
    private void loadVideo(String videoPath) {
        String filePath = VastVideoCache.getCachePath(videoPath);
        videoViewer.setDataSource(filePath);
        videoViewer.setDuration((int) adData.getFetchTime());

        videoViewer.setVolume(0f, 0f);
        videoViewer.setMp4StateListener(this);
        videoViewer.setMp4ProgressListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (controller != null) {
            if (controller.isViewable()) {
                showEndCardAndStop();
            }
            controller.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        // A viewable ad stops the viewer and shows the end card; otherwise the viewer is resumed
        // unless it is already in state 3, and the volume listener removed in onPause is attached
        // again.
        super.onResume();
        if (controller != null && controller.isViewable()) {
            videoViewer.stop();
            showEndCardAndStop();
        } else {
            if (playerState != 3) {
                audibleOnStart = false;
                videoViewer.setOnSystemVolumeChangedListener(this);
                videoViewer.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null && controller.isViewable()) {
            showEndCardAndStop();
        } else {
            if (!(playerState == -1 || playerState == 4) &&
                    controller != null) {
                controller.setPlaybackPosition(position);

                videoViewer.setOnSystemVolumeChangedListener(null);
                videoViewer.stop();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int newState) {
        if (newState == 3) {
            position = controller.getPlaybackPosition();
            if (position != 0) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.RESUME, controller.getDuration(), position);
                videoViewer.seekTo(position);
            }
            setMuted(true, DimensionUtils.getVolume(this) != 0 && audibleOnStart && !replayed);
        }

        // State 5 stores the full duration as the position before stopping, so a later state 3
        // would seek to the end rather than to the start.
        if (newState == 5) {
            controller.setPlaybackPosition(duration);
            videoViewer.stop();
            showEndCardAndStop();
        }

        // Leaving state 3 for state 0, 4, 6, 7 or 8 fires PAUSE, except when the position equals
        // the duration.
        if (playerState == 3 && (
                newState == 0
                        || newState == 8
                        || newState == 4
                        || newState == 7
                        || newState == 6)) {
            if (duration != position) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, controller.getDuration(), position);
            }
        }

        playerState = newState;
    }

    /**
     * The controller is updated with the full duration before the card is shown.
     */
    private void showEndCardAndStop() {
        controller.updateViewable(true, controller.getDuration(), true);
        setEndCardVisible(true);
    }

    /**
     * The learn-more button appears only when the ad has a click-through URL, and its text falls
     * back to the brand_learn_more_text string when the ad supplies none.
     */
    private void setEndCardVisible(boolean visible) {
        if (visible) {
            muteButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adData.getClickThrough())) {
                String buttonText = adData.getButtonText();
                if (TextUtils.isEmpty(buttonText)) {
                    buttonText = getString(R.string.brand_learn_more_text);
                }
                learnMoreButton.setVisibility(View.VISIBLE);
                learnMoreButton.setText(buttonText);
            } else {
                learnMoreButton.setVisibility(View.GONE);
            }
            coverImage.setVisibility(View.VISIBLE);
            secondsText.setVisibility(View.GONE);
        } else {
            secondsText.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            muteButton.setVisibility(View.VISIBLE);
            replayLayout.setVisibility(View.GONE);
            learnMoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSystemVolumeChanged() {
        float volume = DimensionUtils.getVolume(this);
        boolean silent = volume == 0;
        boolean shouldFire = muted ? !silent : silent;
        setMuted(silent, shouldFire);
    }

    /**
     * Unmuted volume is the device volume as a fraction of the maximum; for example, 6 of 15 gives
     * 0.4 on both channels.
     */
    private void setMuted(boolean mute, boolean informSdk) {
        muted = mute;
        muteButton.setImageResource(muted ? R.drawable.brand_volume_off : R.drawable.brand_volume_on);
        if (muted) {
            videoViewer.setVolume(0, 0);
            if (informSdk) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.MUTE, controller.getDuration(), position);
            }
        } else {
            float soundLevel = DimensionUtils.getVolume(this);
            float maxVolume = DimensionUtils.getMaxVolume(this);
            soundLevel = soundLevel / maxVolume;
            videoViewer.setVolume(soundLevel, soundLevel);

            if (informSdk) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.UNMUTE, controller.getDuration(), position);
            }
        }
    }

    @Override
    public void onProgress(int newDuration, int newPosition) {
        duration = newDuration;
        position = newPosition;

        controller.setPlaybackPosition(position);

        if (duration > 0 && newPosition > 0) {
            float percent = (newPosition * 1.0f / 1000) / (duration * 1.0f / 1000);
            // The quartile event is fired on every tick that falls inside its band, not only on
            // the first one.
            if (percent >= 0.25f && percent < 0.5f) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.FIRSTQUARTILE, duration, newPosition);
                if (!firstQuartileSent) {
                    firstQuartileSent = true;
                }
            } else if (percent >= 0.5f && percent < 0.75f) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.MIDPOINT, duration, newPosition);
                if (!midpointSent) {
                    midpointSent = true;
                }
            } else if (percent >= 0.75f && percent <= 1.0f) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.THIRDQUARTILE, duration, newPosition);
                if (!thirdQuartileSent) {
                    thirdQuartileSent = true;
                }
            }
        }

        // Progress events are forwarded only in state 3 or 5, using the controller's own duration
        // rather than the one reported here.
        if (playerState == 3 ||
                playerState == 5) {
            controller.fireProgressEvents(controller.getDuration(), position);
        }

        if (playerState == 3) {
            // Integer division rounds down: 1500 ms left shows "1s", and under 1000 ms gives 0,
            // which hides the countdown.
            int secondsRemaining = (newDuration - newPosition) / 1000;
            if (secondsRemaining > 0) {
                if (secondsText != null) {
                    secondsText.setText(String.format("%ds", secondsRemaining));
                    secondsText.setVisibility(View.VISIBLE);
                }
            } else {
                secondsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View clicked) {
        // Clicks less than 200 ms after the previous accepted click are dropped across all
        // buttons.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        int id = clicked.getId();

        if (id == R.id.button_mute_unmute) {
            boolean newState = !muted;
            setMuted(newState, true);
        } else if (id == R.id.brand_replay_layout) {
            position = 0;
            replayed = true;

            controller.resetSession();
            controller.updateViewable(false, controller.getDuration(), true);

            if (!TextUtils.isEmpty(videoPath)) {
                loadVideo(videoPath);
                videoViewer.start();
                videoViewer.resume();
                setEndCardVisible(false);
            } else {
                finish();
            }
        } else if (id == R.id.button_learn_more) {
            // Fires CLICK_TRACKING and persists the ad info, then closes the detail video screen
            // if one is open, and finally closes this one.
            controller.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, controller.getDuration(), position);
            controller.persistAdInfo(AdSdkManager.getContext2());

            if (BrandScreenDetailVideoActivity.instance != null) {
                BrandScreenDetailVideoActivity.instance.finish();
            }

            finish();
        } else if (id == R.id.brand_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (controller != null) {
            if (!controller.isViewable()) {
                controller.fireEvent(VastErrorReporter.TrackingEvent.EXIT_FULL_SCREEN, controller.getDuration(), position);
            }
            controller.setEnabled(false);
        }

        if (videoViewer != null) {
            videoViewer.stop();
            videoViewer.release();

            videoViewer.setOnSystemVolumeChangedListener(null);
        }
    }

    @Override
    public void onScreenOff(Intent intent) {
        finish();
    }

    @Override
    public void onUserPresent(Intent intent) {
    }

    @Override
    public void onVolumeChanged(Intent intent) {
    }

    /**
     * Only the "homekey" reason finishes the activity; other reasons for closing system dialogs
     * are ignored.
     */
    @Override
    public void onCloseSystemDialogs(Intent intent) {
        final String reason = intent.getStringExtra("reason");

        if ("homekey".equals(reason)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoViewer != null) {
            videoViewer.release();
            videoViewer = null;
        }

        VastReceiver.removeController(this);
    }
}
