/*
 * Shows a video cover (thumbnail, duration, view count, play button) and plays the video in a
 * shared player taken from PlayerManager. A tap on the cover, play() or an error retry checks the
 * network first: on mobile data without prior confirmation a BottomDialog asks, otherwise
 * startPlayer binds a player, adds it beneath the cover and starts it while a simulated loading
 * percentage runs. PlayerClient callbacks fade the cover out when the video is prepared and
 * restore it with an error message on failure. The player field is set and cleared through
 * PlayerManager's attach/detach callbacks and showCoverAndRelease. setVideoInfo must run before
 * playback, because startPlayer does nothing without news.
 */
package com.cm.gags.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.TimeUtils;
import com.cm.gags.dialog.BottomDialog;
import com.cm.gags.util.CountFormatter;
import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.video.player.PlayerClient;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.video.player.PlayerControlListener.UiType;
import com.cm.gags.video.player.VideoItem;
import com.cm.gags.video.player.VideoPlayerControl;
import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.sdk.R;

public class GGYouTubeVideoPlayerView extends FrameLayout implements View.OnClickListener, PlayerManager.AttachListener{
    /**
     * Cover layer over the player; tapping it starts playback and it is hidden once the fade-out
     * finishes.
     */
    private View topCover;
    private TextView lengthText;
    private View loadingView;
    private ImageView playButton;
    private TextView viewCountText;
    private TextView loadingPercentText;
    private TextView errorText;
    private ImageView coverBackground, coverImage;
    private Animation fadeOutAnimation;
    private ValueAnimator progressAnimator;
    /**
     * One dialog is reused for every mobile-data confirmation; its positive listener is swapped
     * between playAnywayListener and resumeListener just before each show.
     */
    private BottomDialog dialog;
    private ONews news;
    /**
     * Non-null only while PlayerManager has bound this view as the player's listener.
     */
    private GGPlayer player;
    private PlayListener playListener;
    private PlayerViewEventListener eventListener;
    /**
     * Positive button for starting playback from the cover or the error text on mobile data.
     */
    private View.OnClickListener playAnywayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startPlayer();
            dialog.dismiss();
        }
    };
    /**
     * Positive button for a restart requested from the player's own controls.
     */
    private OnClickListener resumeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            player.restart();
            dialog.dismiss();
        }
    };
    /**
     * Receives actions from the player's controls; restart is intercepted for the network check,
     * every other action is forwarded to eventListener.
     */
    private PlayerControlListener uiDelegate = new PlayerControlListener() {
        @Override
        public void onUiAction(UiType type) {
            if (type == UiType.UI_TYPE_RESTART) {
                // check network
                if (NetWorkReceiver.getNetType() == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                        !BottomDialog.confirmed) {
                    dialog.setPositiveListener(resumeListener);
                    dialog.show();
                } else {
                    player.restart();
                }
            } else {
                if (eventListener != null) {
                    eventListener.onUiAction(type);
                }
            }
        }

        // Controls being shown is reported as onPlayStarted, and hidden as onPlayPaused.
        @Override
        public void onControlsShown() {
            if (eventListener != null) {
                eventListener.onPlayStarted();
            }
        }

        @Override
        public void onControlsHidden() {
            if (eventListener != null) {
                eventListener.onPlayPaused();
            }
        }
    };

    private PlayerClient playerClient = new PlayerClient() {
        @Override
        public void onPrepared(VideoPlayerControl mp) {
            if (playListener != null) {
                playListener.onReset();
                playListener.onPlay();
            }
            fadeOutCover();
        }

        @Override
        public void onCompletion(VideoPlayerControl mp) {
            if (playListener != null) {
                playListener.onPause();
            }
        }

        @Override
        public void onBufferingChanged(VideoPlayerControl mp, int percent) {

        }

        @Override
        public void onInfo(VideoPlayerControl mp, int what) {

        }

        @Override
        public void onSeekComplete(VideoPlayerControl mp) {

        }

        @Override
        public void onVideoSizeChanged(VideoPlayerControl mp, int width, int height, int sarNumu, int sarDen) {

        }

        // showCover releases the player and restores the cover before the error message is put on
        // top of it.
        @Override
        public boolean onError(VideoPlayerControl mp, int what, int extra) {
            showCover();
            showError(what);
            return false;
        }

        // playState arrives as a GGPlayer.PlayState ordinal; pause and stop both map to onPause,
        // and any other state is ignored.
        @Override
        public void onBufferUpdate(int percent, int playState) {
            if(playListener != null){
                if(playState == GGPlayer.PlayState.STATE_PLAYING.ordinal()){
                    playListener.onPlay();
                }else if(playState == GGPlayer.PlayState.STATE_PAUSE.ordinal()){
                    playListener.onPause();
                }else if(playState == GGPlayer.PlayState.STATE_STOP.ordinal()){
                    playListener.onPause();
                }
            }
        }
    };

    @Override
    public void onAttached(GGPlayer player) {
        this.player = player;
    }

    /**
     * player is cleared before resetPlayer, so showCoverAndRelease finds no player and only
     * restores the cover without calling PlayerManager again.
     */
    @Override
    public void onDetached(GGPlayer player) {
        this.player = null;
        resetPlayer(true);
    }

    /**
     * Without a bound player this does nothing and isFullScreen reports false.
     */
    public void setIsFullScreen(boolean fullScreen){
        if(player != null){
            player.setFullScreen(fullScreen);
        }
    }

    public boolean isFullScreen(){
        if(player != null){
            return player.isFullScreen();
        }
        return false;
    }

    public GGYouTubeVideoPlayerView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        setUpView(context);

    }

    private void setUpView(Context context){
        inflate(context, R.layout.player_cover_view, this);
        topCover = findViewById(R.id.top_cover);
        topCover.setAlpha(0.99F);
        topCover.setOnClickListener(this);
        coverBackground = (ImageView) findViewById(R.id.iv_cover_background);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        lengthText = (TextView) findViewById(R.id.tv_video_length);
        viewCountText = (TextView) findViewById(R.id.video_views);
        loadingView = findViewById(R.id.video_loading);
        loadingPercentText = (TextView) findViewById(R.id.loading_percent);
        playButton = (ImageView) findViewById(R.id.btn_play);
        errorText = (TextView) findViewById(R.id.iv_error);
        // One-second fade from opaque to transparent, played by fadeOutCover.
        fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeOutAnimation.setDuration(1000L);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover is hidden only if the animation is still attached; showCoverAndRelease
                // clears it first, so a cover restored mid-fade stays visible.
                if (topCover.getAnimation() != null) {
                    topCover.clearAnimation();
                    topCover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialog = new BottomDialog(getContext());
        // Failures while building the dialog content are ignored, and the dialog is still created.
        try{
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.public_dialog_view, null);
            dialog.setContentAndButtons(dialogView, R.string.play_now, R.string.cancel, null);
        } catch (Throwable t){}

        // Simulated progress from 0 through 85 and 95 to 99 over ten seconds, slowing down; it
        // never shows 100 and is cancelled by hideLoading when the video is prepared or the cover
        // is reset.
        progressAnimator = ValueAnimator.ofInt(0, 85, 95, 99);
        progressAnimator.setDuration(10000L);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                loadingPercentText.setText(progress + "%");
            }
        });
    }

    /**
     * Null news is ignored and the previous info stays; only the first image is loaded, after both
     * image views are cleared so an old thumbnail is not shown while it loads.
     */
    public void setVideoInfo(ONews news) {
        if (news != null) {
            final int duration = news.getDuration();
            // A zero or negative duration hides the length label instead of showing a formatted
            // zero.
            if (duration <= 0) {
                lengthText.setVisibility(View.GONE);
            } else {
                lengthText.setVisibility(View.VISIBLE);
                String durationTime = TimeUtils.formatDuration(duration);
                lengthText.setText(durationTime);
            }
            if (news.imagesList() != null && news.imagesList().size() > 0) {
                coverBackground.setImageDrawable(null);
                coverBackground.setImageBitmap(null);
                coverImage.setImageDrawable(null);
                coverImage.setImageBitmap(null);
                if (getContext() != null) {
                    String imageUrl = news.imagesList().get(0);
                    ImageLoader.load(getContext(), imageUrl, coverImage);
                }
            }

            this.news = news;
            viewCountText.setVisibility(View.VISIBLE);
            // Holds the parsed clickcount; a null or non-numeric value leaves it at 0, so "0" is
            // formatted.
            int commentCount = 0;

            try {
                commentCount = Integer.parseInt(news.clickcount());
            } catch (Exception e) {
            }
            viewCountText.setText(CountFormatter.formatCount(commentCount));
        }
    }

    public void setPlayerViewEventListener(PlayerViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void clearImages() {
        if (coverImage != null) {
            coverImage.setImageDrawable(null);
            coverImage.setImageBitmap(null);
        }

        if (coverBackground != null) {
            coverBackground.setImageDrawable(null);
            coverBackground.setImageBitmap(null);
        }
    }

    /**
     * Reports the player's isLoading state, or false when no player is bound.
     */
    public boolean isLoaded() {
        return player != null? player.isLoading() : false;
    }

    /**
     * Shows the cover with the play button and releases the player
     */
    public void showCover() {
        showCoverAndRelease(true);
    }

    /**
     * release true destroys the player state; false parks the player in PlayerManager so a later
     * startPlayer can reattach it without reloading.
     */
    public void resetPlayer(boolean release){
        showCoverAndRelease(release);
    }

    /**
     * Restores the cover and play button, then hands the player back to PlayerManager. When this
     * view is the bound listener, the detach calls onDetached, which clears player and re-enters
     * here with no player, so only the cover reset repeats.
     */
    public void showCoverAndRelease(boolean release){
        topCover.clearAnimation();
        topCover.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        showPlayButton();
        fadeOutAnimation.reset();
        if(player != null){
            if(release){
                PlayerManager.getInstance().destroyPlayer(player);
            }else{
                PlayerManager.getInstance().recyclePlayer(player);
            }
            player = null;
        }
        hideLoading();
    }

    private void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying(){
        return player != null? player.isPlaying() : false;
    }

    public boolean isPaused() {
        // Paused only counts with a bound player whose state is STATE_PAUSE; a stopped player is
        // not paused.
        return player != null && player.getState() == GGPlayer.PlayState.STATE_PAUSE;
    }

    private void showLoading() {
        playButton.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Error code -2 while some network is available shows a plain playback error that is not
     * tappable; any other case shows the no-connection message and a tap retries with the same
     * mobile-data confirmation as the cover.
     */
    private void showError(int what) {
        errorText.setVisibility(View.VISIBLE);
        if (NetWorkReceiver.netType != NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE && what == -2) {
            errorText.setText(getResources().getString(R.string.video_play_error));
            errorText.setOnClickListener(null);
        } else {
            errorText.setText(getResources().getString(R.string.video_no_connect_error));
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                            !BottomDialog.confirmed) {
                        dialog.setPositiveListener(playAnywayListener);
                        dialog.show();
                    } else {
                        startPlayer();
                    }
                }
            });
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        progressAnimator.cancel();
    }

    /**
     * Same as checkNetworkAndPlay(false): starts by itself only on Wi-Fi.
     */
    public void play() {
        checkNetworkAndPlay(false);
    }

    /**
     * @param skipCheck whether the wifi check can be skipped
     */
    public void checkNetworkAndPlay(boolean skipCheck) {
        // On mobile data without skipCheck the cover is shown and the user must tap; with no
        // network a toast is shown too.
        if (skipCheck || NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_WIFI) {
            startPlayer();
        } else if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE) {
            Toast.makeText(getContext(), getContext().getText(R.string.player_no_connect), Toast.LENGTH_SHORT).show();
            showCover();
        } else {
            showCover();
        }
    }

    /**
     * Binds a player if none is bound: a recycled player from PlayerManager is preferred,
     * otherwise the shared one is taken, which detaches its previous owner. A recycled player
     * keeps its source, is added after a 50 ms delay and is not restarted; a new binding is added
     * at once, given this video's source and started behind the loading indicator. Index 0 keeps
     * the player beneath the cover.
     */
    private void startPlayer(){
        if (news == null) {
            return;
        }

        boolean needSetPlayer = false;
        if (player == null) {
            // take released player
            player = PlayerManager.getInstance().takeReleasedPlayer(getContext(), this);
            if (player != null) {
                needSetPlayer = true;
            } else {
                player = PlayerManager.getInstance().getOrCreatePlayer(getContext(), this);
            }
            // Client and delegate are set on every bind because PlayerManager clears the client
            // when the player is detached.
            player.setClient(playerClient);
            player.setUIDelegate(uiDelegate);
            if(needSetPlayer){
                ThreadDispatcher.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player may have been detached during the 50 ms delay, so the view is
                        // added only if one is still bound.
                        if(player != null){
                            try{
                                FrameLayout.LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                addView(player, 0, fl);
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }, 50L);
            } else{
                LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(player, 0, fl);
            }
        }

        if (news != null && player != null) {
            if (news.originalurl() != null) {
                // A parse failure falls back to Uri.EMPTY instead of aborting playback.
                Uri uri = Uri.EMPTY;
                try {
                    uri = Uri.parse(news.originalurl());
                } catch (Exception exception) {
                }
                // A recycled player keeps its current source; setting it again would reload the
                // video.
                if (!needSetPlayer) {
                    player.setDataSource(new VideoItem(uri.toString(), false, news.title()));
                }
            }
        }
        if (needSetPlayer) {
            // Hiding the cover first makes isShown false in fadeOutCover, so only the loading
            // indicator is hidden and no fade or onPlayPaused happens.
            topCover.setVisibility(GONE);
            fadeOutCover();
        } else {
            showLoading();
            // Avoids restarting the percentage from 0 when the animator is already running.
            if (!progressAnimator.isStarted()) {
                progressAnimator.start();
            }
            // Start is asynchronous; onPrepared later fades the cover and onError restores it.
            player.start();
        }
    }

    public void pause(){
        if(player != null){
            player.pause();
        }
    }

    /**
     * Resumes only an already bound player; with none, nothing starts.
     */
    public void resume(){
        if(player != null){
            player.start();
        }
    }

    /**
     * Stops the loading indicator, then fades the cover only if it is actually on screen, and
     * reports onPlayPaused to the event listener.
     */
    private void fadeOutCover() {
        hideLoading();
        if (topCover.isShown()) {
            topCover.startAnimation(fadeOutAnimation);
            if (eventListener != null) {
                eventListener.onPlayPaused();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while loading or while the cover is fading, so playback is not started
        // twice.
        if (loadingView.isShown() || topCover.getAnimation() != null) {
            return;
        }

        if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                !BottomDialog.confirmed) {
            dialog.setPositiveListener(playAnywayListener);
            dialog.show();
        } else {
            // onPlayClicked is reported only on this direct path, not when playback starts from
            // the dialog's confirm button.
            if (eventListener != null) {
                eventListener.onPlayClicked();
            }
            startPlayer();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // In full screen the back key is consumed and forwarded as a full-screen action so the
        // host can leave full screen; otherwise normal dispatch runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFullScreen() && eventListener != null) {
            eventListener.onUiAction(UiType.UI_TYPE_FULLSCREEN);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Disabling stops cover taps from starting playback.
     */
    public void setPlayClickEnable(boolean enable){
        if(topCover != null){
            topCover.setEnabled(enable);
            topCover.setClickable(enable);
        }
    }

    public void setPlayListener(PlayListener playListener){
        this.playListener = playListener;
    }

    /**
     * Host-side callbacks for cover taps, control visibility and forwarded player UI actions.
     */
    public static interface PlayerViewEventListener {
        void onPlayStarted();

        void onPlayPaused();

        void onPlayClicked();

        void onUiAction(UiType type);
    }

    /**
     * Playback state callbacks driven by playerClient: prepare resets then plays, completion and
     * buffer updates report play or pause.
     */
    public static interface PlayListener{
        void onPlay();
        void onPause();
        void onReset();
    }

}
