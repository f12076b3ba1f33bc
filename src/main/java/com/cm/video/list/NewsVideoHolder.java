/*
 * Binds one news item to a row's video player. The player's own play click is disabled, so tapping
 * the row opens the news detail screen with the stored news and scenario. Player pause, click and
 * full-screen events go to a NewsHolderListener. A fullScreen flag, set by the full-screen action
 * and cleared by stopPlayback, decides whether detaching the row clears the listener's active
 * holder.
 */
package com.cm.video.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.NewsVideoDetailActivity;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;

public class NewsVideoHolder implements NewsUiManager.BitmapProvider {

    private boolean fullScreen = false;

    public Context context;
    private ONews news;
    private ONewsScenario scenario;
    private TextView titleView;
    private GGYouTubeVideoPlayerView playerView;

    private GGYouTubeVideoPlayerView.PlayerViewEventListener playerListener = new GGYouTubeVideoPlayerView.PlayerViewEventListener() {
        @Override
        public void onPlayStarted() {
            // no-op
        }

        @Override
        public void onPlayPaused() {
            // A pause while the player reports full screen reapplies the immersive system UI flags
            // and full-screen state.
            if (playerView.isFullScreen()) {
                enterFullScreenUi();
            }
        }

        @Override
        public void onPlayClicked() {
           // Asks the listener to make this holder the active one, which stops any other holder it
           // had active.
           if (listener != null) {
               listener.onActivate(NewsVideoHolder.this);
           }
        }

        @Override
        public void onUiAction(PlayerControlListener.UiType type) {
            switch (type) {
                case UI_TYPE_FULLSCREEN:
                    fullScreen = true;
                    if (listener != null) {
                        listener.onEnterFullScreen(NewsVideoHolder.this);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // scenario is whatever setScenario last stored, or null if it was never called.
            NewsVideoDetailActivity.start(context, news, scenario, 1);
        }
    };


    private NewsHolderListener listener;

    public NewsVideoHolder(Context context, View itemView) {
        this.context = context;
        initViews(itemView);
    }

    public GGYouTubeVideoPlayerView getPlayerView() {
        return playerView;
    }

    public ONews getNews() {
        return news;
    }

    public void setListener(NewsHolderListener listener) {
        this.listener = listener;
    }

    private void initViews(View itemView) {
        playerView = (GGYouTubeVideoPlayerView) itemView.findViewById(R.id.video_player);
        playerView.setPlayerViewEventListener(playerListener);
        titleView = (TextView) itemView.findViewById(R.id.item_video_title);

        // 关闭视频点击事件
        playerView.setPlayClickEnable(false);
		// The whole row takes the click instead and opens the detail screen.
		itemView.setOnClickListener(clickListener);
    }

    /**
     * Unlike the channel holder, no window-flag fallback is applied here for older API levels.
     */
    private void enterFullScreenUi() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        playerView.setIsFullScreen(true);
    }


    public void onDetach() {
        if (fullScreen && listener != null) {
            listener.onActivate(null);
        }
    }

    public void stopPlayback() {
        // Only shows the cover again. Resetting fullScreen means a later detach no longer clears
        // the active holder.
        playerView.showCover();
        fullScreen = false;
    }

    /**
     * 绑定视频到播放器
     */
    public void bindNews(ONews news) {
        // Null is ignored and an equal news item is not rebound, so the cover is not reshown on
        // every rebind.
        if (news != null && !news.equals(this.news)) {
            this.news = news;

            playerView.showCover();
            playerView.setVideoInfo(news);

            titleView.setText(news.title());
        }
    }

    public void setScenario(ONewsScenario onewsScenario) {
        this.scenario = onewsScenario;
    }

    public boolean equals(Object o) {
        // Compares bound news by reference while hashCode uses its hash, so equal holders always
        // share a hash code.
        return (o instanceof NewsVideoHolder) && ((NewsVideoHolder) o).news == news;
    }

    public int hashCode() {
        return news != null ? news.hashCode() : 0;
    }

    @Override
    public Bitmap createBitmap() {
        // A new Bitmap is decoded from the logo resource on each call.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }

    public interface NewsHolderListener {
        void onActivate(NewsVideoHolder holder);

        void onEnterFullScreen(NewsVideoHolder holder);
    }
}
