/*
 * Holds one list row's ratio frame, inline GGYouTubePlayerView and title, binds a ChannelVideoInfo
 * to them and relays player events to VideoListAdapter. A cover click makes this holder the
 * adapter's active one. The full-screen control marks the holder full screen and asks the adapter
 * to open the detail page. The holder can also move the player into the activity's content frame
 * in landscape and back, and it supplies the logo bitmap as a NewsUiManager.BitmapProvider. The
 * context must be an Activity for the full-screen paths, which cast it.
 */
package com.cm.gags.adapter;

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

public class VideoViewHolder implements NewsUiManager.BitmapProvider {

    public RatioFrameLayout radioLayout;
    private GGYouTubePlayerView playerView;
    private TextView titleView;

    public ChannelVideoInfo video;
    public String videoId;
    /**
     * Set by the full-screen UI action and cleared by reset; onRecycled reads it.
     */
    private boolean fullscreen = false;

    private VideoListAdapter adapter;

    public Context context;

    public VideoViewHolder(Context context, View view) {
        this.context = context;
        bindViews(view);
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }

    public ChannelVideoInfo getVideo() {
        return video;
    }


    public void setAdapter(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    private void bindViews(View rootView) {
        radioLayout = (RatioFrameLayout) rootView.findViewById(R.id.radio_flayout);
        playerView = (GGYouTubePlayerView) rootView.findViewById(R.id.video_player);
        playerView.setPlayerViewEventListener(playerListener);
        titleView = (TextView) rootView.findViewById(R.id.item_video_title);
    }


    private void applyFullscreenLayout() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        playerView.setIsFullScreen(true);
        // On API 18 and below, the window full-screen flag is also set, through the context cast
        // to Activity.
        if (Build.VERSION.SDK_INT <= 18) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void enterFullscreen() {
        Activity activity = (Activity) context;
        // The player is detached from the row and attached to the activity's root content view, so
        // it can fill the screen.
        radioLayout.removeView(playerView);
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
        contentFrame.addView(playerView);
        playerView.requestFocus();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyFullscreenLayout();
    }

    private void exitFullscreen() {
        Activity activity = (Activity) context;
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
        // Reverses enterFullscreen: the player goes back into the row, with portrait orientation
        // and visible system UI.
        contentFrame.removeView(playerView);
        radioLayout.addView(playerView);
        playerView.clearFocus();
        playerView.setIsFullScreen(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void onRecycled() {
        // Only a holder that went full screen clears the adapter's active holder when its row is
        // reused.
        if (fullscreen) {
            if (adapter != null) {
                adapter.onHolderChanged(null);
            }
        }
    }

    public void reset() {
        playerView.stopAndShowCover();
        fullscreen = false;
    }

    public void bind(ChannelVideoInfo video) {
        // Rebinding the same video is skipped, so a playing row is not stopped. A new video stops
        // the player and resets the title and the report helper.
        if (video != null && !video.equals(this.video)) {
            this.video = video;
            playerView.stopAndShowCover();
            playerView.setVideoInfo(video);
            titleView.setText(video.getTitle());

            PlayerReportHelper helper = PlayerReportHelper
                    .create("10", video);
            helper.setChannelID("1");
            playerView.setReportHelper(helper);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) o;
            // Holders are equal only when they reference the same video object; hashCode uses that
            // video's hash, so equal holders hash alike.
            return vh.video == this.video;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return video != null ? video.hashCode() : 0;
    }

    private GGYouTubePlayerView.PlayerViewEventListener playerListener = new GGYouTubePlayerView.PlayerViewEventListener() {
        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onCoverFaded() {
            // The full-screen layout is reapplied only while the player is full screen.
            if (playerView.isFullScreen()) {
                applyFullscreenLayout();
            }
        }

        @Override
        public void onCoverClicked() {
            if (adapter != null) {
                // Makes this the active holder, which resets whichever holder was active before.
                adapter.onHolderChanged(VideoViewHolder.this);
            }
        }

        @Override
        public void onUiAction(PlayerControlListener.UiType what) {
            switch (what) {
                case UI_TYPE_FULLSCREEN:
                    // The flag is set before the adapter opens the detail page, so a later recycle
                    // of this row sees it.
                    fullscreen = true;
                    if (adapter != null) {
                        adapter.onFullscreenRequested(VideoViewHolder.this);
                    }
                break;
            }
        }



    };

    public interface ViewHolderListener {
        void onHolderChanged(VideoViewHolder holder);
        void onFullscreenRequested(VideoViewHolder holder);
    }


    @Override
    public Bitmap createBitmap() {
        // Decodes the logo resource anew on each call.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }
}
