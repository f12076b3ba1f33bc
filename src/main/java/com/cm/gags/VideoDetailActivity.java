/*
 * Plays one ChannelVideoInfo in a GGYouTubePlayerView laid out full screen, and acts as that
 * view's event listener. start passes the video as a serializable extra; onCreate finds the views,
 * hides the system bars and starts playback. Tapping the player's full-screen control calls
 * finish. finish releases the player and broadcasts exitFullscreenAction, so the list that opened
 * this page can resume its inline player.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cm.gags.common.DeviceInfo;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

/**
 * Video detail activity.
 */
public class VideoDetailActivity extends Activity implements GGYouTubePlayerView.PlayerViewEventListener {

    /**
     * Broadcast from finish; VideoListAdapter registers a one-shot receiver for it when it opens
     * this page.
     */
    public static String exitFullscreenAction = "VideoDetailActivity.exit_fullscreen";
    private static final String EXTRA_VIDEO_INFO = "video_info";

    private GGYouTubePlayerView playerView;
    private FrameLayout radioLayout;
    private ChannelVideoInfo currentVideo;

    private boolean hasPlayed;

    /**
     * Start video detail page with ChannelVideoInfo param
     * This shall only be fired when a card's full screen requested.
     * @param context Caller context
     * @param videoInfo Channel video info
     */
    public static void start(Context context, final ChannelVideoInfo videoInfo) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();

        setContentView(R.layout.activity_video_detail);

        // initViews must run first, since enterFullscreenLayout uses radioLayout and playerView.
        initViews();
        enterFullscreenLayout();

        ChannelVideoInfo videoInfo = (ChannelVideoInfo) intent.getSerializableExtra(EXTRA_VIDEO_INFO);
        // Nothing plays when the extra is missing or has no video ID.
        if (videoInfo != null && videoInfo.getVideoID() != null) {
            playVideo(videoInfo);
        }
    }

    private void initViews() {
        playerView = (GGYouTubePlayerView) findViewById(R.id.player_view);
        radioLayout = (FrameLayout) findViewById(R.id.radio_flayout);
        playerView.setPlayerViewEventListener(this);
    }

    private void playVideo(ChannelVideoInfo videoInfo) {

        // isDestroyed exists only from API 17 onward, hence the version check before calling it.
        if (Build.VERSION.SDK_INT > 16 && this.isDestroyed()) {
            return;
        }

        if (videoInfo == null) {
            return;
        }

        // Reference comparison: passing the same object again does not restart playback.
        if (videoInfo != currentVideo) {
            currentVideo = videoInfo;

            playerView.setVideoInfo(videoInfo);
            playerView.playOrConfirm(true);
            playerView.setIsFullScreen(true);
        }


    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onCoverFaded() {
        // Reapplies the full-screen flags once the cover fades.
        enterFullscreenLayout();
    }

    @Override
    public void onCoverClicked() {
        if (currentVideo == null) {
        }
    }

    private void enterFullscreenLayout() {
        // Hides the status and navigation bars in sticky immersive mode, and keeps the layout
        // stable when the bars reappear.
        radioLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        playerView.setIsFullScreen(true);
        // On API 18 and below, the window full-screen flag is also set.
        if (Build.VERSION.SDK_INT <= 18) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyDeviceQuirks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    public void applyDeviceQuirks() {
        if (DeviceInfo.getModel().equals("ZTE U817")) {
        }
    }

    public void pausePlayback() {
        if (playerView != null) {
            // When tryResume reports true, the player is stopped back to its cover. Otherwise
            // hasPlayed records whether it was playing, stays true once set, and the player
            // pauses.
            if (playerView.tryResume()) {
                playerView.stopAndShowCover();
            } else {
                hasPlayed |= playerView.isPlaying();
                playerView.pausePlayer();
            }
        }
    }

    @Override
    public void onUiAction(PlayerControlListener.UiType what) {
        switch (what) {
            // The full-screen toggle here means leaving full screen, so it closes the page.
            case UI_TYPE_FULLSCREEN:
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Hides the window, drops full screen and releases the player before broadcasting
        // exitFullscreenAction, which lets VideoListAdapter resume its active inline player.
        setVisible(false);
        playerView.setIsFullScreen(false);
        playerView.releaseAndShowCover(false);
        sendBroadcast(new Intent(exitFullscreenAction));
        super.finish();
    }
}
