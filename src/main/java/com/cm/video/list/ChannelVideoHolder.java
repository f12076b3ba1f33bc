/*
 * Holds one list row's views and binds a channel video to its embedded player, passing cover
 * clicks and the player's full-screen action to a HolderListener. A fullScreen flag is raised by
 * that action and lowered by stopPlayback. While it is raised, detaching the row makes the
 * listener clear its active holder. Full-screen layout moves the player into the activity's
 * content view and forces landscape with immersive system UI, and exitFullScreen reverses each
 * step. The context must be an Activity for these window and orientation calls.
 */
package com.cm.video.list;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.RatioFrameLayout;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.PlayerReportHelper;

public class ChannelVideoHolder implements NewsUiManager.BitmapProvider {

    /**
     * True from the full-screen UI action until stopPlayback; onDetach reads it.
     */
    private boolean fullScreen = false;

    public Context context;
    public String label;
    public ChannelVideoInfo videoInfo;
    private TextView titleView;
    public RatioFrameLayout frameLayout;
    private GGYouTubePlayerView playerView;

    private GGYouTubePlayerView.PlayerViewEventListener playerListener = new GGYouTubePlayerView.PlayerViewEventListener() {
        @Override
        public void onPlayStarted() {
            // no-op
        }

        @Override
        public void onCoverFaded() {
            // When the cover fades while the player reports full screen, the immersive flags and
            // full-screen state are applied again.
            if (playerView.isFullScreen()) {
                enterFullScreenUi();
            }
        }

        @Override
        public void onCoverClicked() {
           // A cover click asks the listener to make this holder the active one, which stops any
           // other playing row.
           if (listener != null) {
               listener.onActivate(ChannelVideoHolder.this);
           }
        }

        @Override
        public void onUiAction(PlayerControlListener.UiType type) {
            switch (type) {
                // Only the full-screen action is handled; other UI types pass through the switch
                // without effect.
                case UI_TYPE_FULLSCREEN:
                    fullScreen = true;
                    if (listener != null) {
                        listener.onEnterFullScreen(ChannelVideoHolder.this);
                    }
                    break;
            }
        }
    };

    private HolderListener listener;

    public ChannelVideoHolder(Context context, View itemView) {
        this.context = context;
        initViews(itemView);
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }

    public ChannelVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setListener(HolderListener listener) {
        this.listener = listener;
    }

    private void initViews(View itemView) {
        frameLayout = (RatioFrameLayout) itemView.findViewById(R.id.radio_flayout);
        playerView = (GGYouTubePlayerView) itemView.findViewById(R.id.video_player);
        playerView.setPlayerViewEventListener(playerListener);
        titleView = (TextView) itemView.findViewById(R.id.item_video_title);
    }

    private void enterFullScreenUi() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        playerView.setIsFullScreen(true);
        // IMMERSIVE_STICKY exists only from API 19, so on 18 and below the window FLAG_FULLSCREEN
        // flag hides the status bar as well.
        if (Build.VERSION.SDK_INT <= 18) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void enterFullScreen() {
        Activity activity = (Activity) context;
        // The player is detached from its row container before it is added to the content view,
        // since a view cannot have two parents.
        frameLayout.removeView(playerView);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        decorView.addView(playerView);
        playerView.requestFocus();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        enterFullScreenUi();
    }

    private void exitFullScreen() {
        Activity activity = (Activity) context;
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Mirrors enterFullScreen in reverse. The player returns to the row container and loses
        // its focus and full-screen state, and orientation and system UI go back to portrait and
        // visible.
        decorView.removeView(playerView);
        frameLayout.addView(playerView);
        playerView.clearFocus();
        playerView.setIsFullScreen(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void onDetach() {
        // Passing null to onActivate makes the adapter stop its current active player and forget
        // it.
        if (fullScreen && listener != null) {
            listener.onActivate(null);
        }
    }

    public void stopPlayback() {
        playerView.stopAndShowCover();
        // Reset here so a later detach of this row does not clear the listener's active holder
        // again.
        fullScreen = false;
    }

    /**
     * 绑定视频到播放器
     */
    public void bindVideo(ChannelVideoInfo videoInfo) {
        // A null video keeps the previous binding, and a video equal to the bound one is skipped.
        // A rebind therefore does not stop playback or rebuild the report helper.
        if (videoInfo != null && !videoInfo.equals(this.videoInfo)) {
            this.videoInfo = videoInfo;

            playerView.stopAndShowCover();
            playerView.setVideoInfo(videoInfo);

            titleView.setText(videoInfo.getTitle());
            // Each new binding gets a fresh report helper for the player.
            PlayerReportHelper helper = PlayerReportHelper.create("10", videoInfo);
            helper.setChannelID("1");
            playerView.setReportHelper(helper);
        }
    }

    public boolean equals(Object o) {
        // Compares bound videos by reference, so two holders with no video are equal. hashCode
        // uses the video's own hash, which matches for identical references.
        return (o instanceof ChannelVideoHolder) && ((ChannelVideoHolder) o).videoInfo == videoInfo;
    }

    public int hashCode() {
        return videoInfo != null ? videoInfo.hashCode() : 0;
    }

    @Override
    public Bitmap createBitmap() {
        // Decodes the logo resource anew on every call; nothing is cached.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }

    public interface HolderListener {
        void onActivate(ChannelVideoHolder holder);

        void onEnterFullScreen(ChannelVideoHolder holder);
    }
}
