/*
 * Plays one ONews item full screen in a GGYouTubeVideoPlayerView and handles that view's events.
 * start passes the news as a serializable extra; onCreate finds the views, hides the system bars
 * and plays the news if it has a content ID. The full-screen control closes the page. finish then
 * resets the player and broadcasts exitFullscreenAction.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.sdk.R;

public class VideoFullScreenActivity extends Activity implements GGYouTubeVideoPlayerView.PlayerViewEventListener {

    /**
     * Uses the same action string as VideoDetailActivity.exitFullscreenAction, so receivers
     * registered for that action also fire when this page finishes.
     */
    public static String exitFullscreenAction = "VideoDetailActivity.exit_fullscreen";
    /**
     * The extra under this key carries an ONews.
     */
    private static final String EXTRA_VIDEO_INFO = "video_info";

    private GGYouTubeVideoPlayerView playerView;
    private FrameLayout radioLayout;
    private ONews currentNews;

    private boolean hasPlayed;

    /**
     * Start full screen video page with ONews param
     * @param context Caller context
     * @param news News to play
     */
    public static void start(Context context, final ONews news) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, news);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();

        setContentView(R.layout.activity_video_full_screen);

        initViews();
        // Needs initViews to have run, since it uses radioLayout and playerView.
        applyFullscreenLayout();

        ONews news = (ONews) intent.getSerializableExtra(EXTRA_VIDEO_INFO);
        if (news != null && news.contentid() != null) {
            playNews(news);
        }
    }

    private void initViews() {
        playerView = (GGYouTubeVideoPlayerView) findViewById(R.id.player_view);
        radioLayout = (FrameLayout) findViewById(R.id.radio_flayout);
        playerView.setPlayerViewEventListener(this);
    }

    private void playNews(ONews news) {

        if (this.isDestroyed()) {
            return;
        }

        if (news == null) {
            return;
        }

        // Reference comparison: the same ONews object is not restarted.
        if (news != currentNews) {
            currentNews = news;

            playerView.setVideoInfo(news);
            playerView.checkNetworkAndPlay(true);
            playerView.setIsFullScreen(true);
        }


    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayClicked() {
    }

    @Override
    public void onPlayPaused() {
        // Each pause reapplies the hidden system bars and the full-screen state.
        applyFullscreenLayout();
    }

    private void applyFullscreenLayout() {
        // Hides the status and navigation bars in sticky immersive mode; unlike
        // VideoDetailActivity, it sets no window flag on older API levels.
        radioLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        playerView.setIsFullScreen(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        syncPlayback();
    }

    public void syncPlayback() {
        if (playerView != null) {
            // A loaded player falls back to its cover. Otherwise hasPlayed records whether it was
            // playing, stays true once set, and the player pauses.
            if (playerView.isLoaded()) {
                playerView.showCover();
            } else {
                hasPlayed |= playerView.isPlaying();
                playerView.pause();
            }

        }
    }

    @Override
    public void onUiAction(PlayerControlListener.UiType what) {
        switch (what) {
            // The full-screen toggle closes this page.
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
        // Hides the window, leaves full screen and resets the player before broadcasting
        // exitFullscreenAction and finishing.
        setVisible(false);
        playerView.setIsFullScreen(false);
        playerView.resetPlayer(false);
        sendBroadcast(new Intent(exitFullscreenAction));
        super.finish();
    }
}
