/*
 * Shows a video cover (thumbnail, duration, view count, play button) and swaps a pooled GGPlayer
 * in underneath it when playback begins. A cover tap, startPlayback or the retry error text all
 * lead to preparePlayer. That method takes a released player from PlayerManager or creates one,
 * wires playerClient and uiDelegate into it, inserts it at child index 0, and starts it unless it
 * was reused. The playerClient callbacks fade the cover out once the video is prepared; on error
 * they release the player, restore the cover and show a message. The player field is shared state:
 * it is set by onAttached and preparePlayer and cleared on release or detach, so the public
 * queries return false while it is null. On mobile data, starting is held behind confirmDialog
 * until BottomDialog.confirmed is set.
 */
package com.cm.gags.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.TimeUtils;
import com.cm.gags.common.log.LogConfig;
import com.cm.gags.common.log.Logger;
import com.cm.gags.dialog.BottomDialog;
import com.cm.gags.util.CountFormatter;
import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.video.player.PlayerClient;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.video.player.VideoItem;
import com.cm.gags.video.player.VideoPlayerControl;
import com.cm.gags.video.videoparser.request.ParseRequest;
import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.PlayerReportHelper;

public class GGYouTubePlayerView extends FrameLayout implements View.OnClickListener, PlayerManager.AttachListener {
    private static final String TAG = GGYouTubePlayerView.class.getSimpleName();
    private static final int IDLE_STATE = 0;
    private static final int ACTIVE_STATE = 1;
    private final double ASPECT_RATIO = 16.0/9;
    private ImageView coverImage;
    private ImageView coverBackground;
    private ImageView playButton;
    private TextView errorText;
    private TextView durationText;
    private TextView viewsText;

    private GGPlayer player;
    private View loadingView;
    private TextView loadingPercentText;
    private ValueAnimator loadingAnimator;

    private View coverView;
    private Animation fadeOutAnimation;
    private ChannelVideoInfo videoInfo;
    private PlayerViewEventListener eventListener;

    private PlayerReportHelper reportHelper;
    private BottomDialog confirmDialog;

    private boolean started = false;

    /**
     * PlayerManager hands this view a player; storing it lets the pause, resume and fullscreen
     * calls reach it.
     */
    @Override public void onAttached(GGPlayer player) { this.player = player; }
    /**
     * The reference is cleared first, so releaseAndShowCover only resets the cover UI and skips
     * the destroy or recycle branch for a player this view no longer holds.
     */
    @Override public void onDetached(GGPlayer player) { this.player = null; releaseAndShowCover(true); }

    /**
     * Host callbacks. onCoverClicked fires just before preparePlayer on a cover tap. onCoverFaded
     * fires both when the cover fade starts and when the player's controls hide.
     */
    public interface PlayerViewEventListener {
        void onPlayStarted();
        void onUiAction(PlayerControlListener.UiType uiType);
        void onCoverFaded();
        void onCoverClicked();
    }

    /**
     * Positive button of confirmDialog for first play or retry on mobile data: it prepares the
     * player, then dismisses the dialog.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            preparePlayer();
            confirmDialog.dismiss();
        }
    };
    /**
     * Positive button of confirmDialog for restarting a player that already holds a video.
     */
    private View.OnClickListener resumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            player.restart();
            confirmDialog.dismiss();
        }
    };
    /**
     * Restart requests are intercepted here for the mobile-data check; every other UI action is
     * passed straight to the host listener.
     */
    private PlayerControlListener uiDelegate = new PlayerControlListener() {
        @Override public void onUiAction(UiType uiType) {
            if (uiType == UiType.UI_TYPE_RESTART) {
                // On mobile data without prior confirmation, the restart waits for the user.
                // Setting resumeClickListener replaces whatever positive listener the shared
                // dialog held before.
                if (NetWorkReceiver.getNetType() == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                        (!BottomDialog.confirmed)) {
                    confirmDialog.setPositiveListener(resumeClickListener);
                    confirmDialog.show();
                } else {
                    player.restart();
                }
            } else {
                eventListener.onUiAction(uiType);
            }
        }
        // Player controls becoming visible is reported to the host as play started; controls
        // hiding is reported as onCoverFaded.
        @Override public void onControlsShown() { eventListener.onPlayStarted(); }
        @Override public void onControlsHidden() { eventListener.onCoverFaded(); }
    };

    /**
     * Receives playback events from the player; each one is forwarded to reportHelper only when a
     * helper has been set.
     */
    private PlayerClient playerClient = new PlayerClient() {
        @Override
        public void onPrepared(VideoPlayerControl mp) {
            // Once the first frames are ready, the fake loading progress stops and the cover
            // fades. The duration and source are recorded after onPrepared is reported.
            hideCoverWithAnimation();
            if (reportHelper != null) {
                reportHelper.onPrepared();
                reportHelper.setVideoDuration(mp.getDuration());
                reportHelper.setSourceUrl(mp.getCurrentVideo());
            }
        }

        @Override public void onCompletion(VideoPlayerControl mp) {
            if (reportHelper != null) {
                reportHelper.onComplete();
            }
        }

        @Override public void onBufferingChanged(VideoPlayerControl mp, int percent) {}
        @Override public void onSeekComplete(VideoPlayerControl mp) {}
        @Override public void onInfo(VideoPlayerControl mp, int what) {

        }
        @Override public void onVideoSizeChanged(VideoPlayerControl mp, int width, int height, int widthPixels,
                                                 int heightPixels) {}

        @Override
        public boolean onError(VideoPlayerControl mp, int what, int extra) {
            if (reportHelper != null) {
                reportHelper.onError(what, extra);
            }
            // The player is released before the message is shown, because
            // releasePlayerAndShowCover hides errorText; reversing these two calls would hide the
            // message again.
            stopAndShowCover();
            showErrorMessage(what);
            return false;
        }

        @Override
        public void onBufferUpdate(int oldState, int newState) {
            if (reportHelper != null) {
                if (newState == GGPlayer.PlayState.STATE_STOP.ordinal()) {
                    if(player != null) {
                        reportHelper.onStop(player.getMaxPlayPos());
                    } else {
                        reportHelper.onStop(-1);
                    }
                } else if (newState == GGPlayer.PlayState.STATE_PAUSE.ordinal()) {
                    reportHelper.onPause(player.getMaxPlayPos());
                } else if ((oldState == GGPlayer.PlayState.STATE_PAUSE.ordinal() || oldState == GGPlayer.PlayState.STATE_COMPLETE.ordinal())
                        && newState == GGPlayer.PlayState.STATE_PLAYING.ordinal()) {
                    reportHelper.onRestart();
                }
            }
        }
    };

    /**
     * Used for inflation from layout XML; all child views, the dialog and both animations are
     * built here, so the other methods can use them directly.
     */
    public GGYouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    /**
     * Optional; every reporting call in this class checks it for null first.
     */
    public void setReportHelper(PlayerReportHelper reportHelper) {
        this.reportHelper = reportHelper;
    }

    /**
     * Private helper functions
     */
    private void setUpView(Context context) {
        // The cover views are inflated into this FrameLayout; the player is later added at index 0
        // so it sits beneath them.
        inflate(context, R.layout.player_cover_view, this);
        coverView = findViewById(R.id.top_cover);
        coverView.setAlpha(0.99f);
        coverView.setOnClickListener(this);

        coverBackground = (ImageView) findViewById(R.id.iv_cover_background);
        coverImage = (ImageView) findViewById(R.id.iv_cover);

        durationText = (TextView) findViewById(R.id.tv_video_length);

        viewsText = (TextView) findViewById(R.id.video_views);

        loadingView = findViewById(R.id.video_loading);
        loadingPercentText = (TextView) findViewById(R.id.loading_percent);

        playButton = (ImageView) findViewById(R.id.btn_play);
        errorText = (TextView) findViewById(R.id.iv_error);

        // The fade runs from fully opaque to invisible over one second and is started only by
        // hideCoverWithAnimation.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {  }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover becomes GONE only when the fade ends. Until then it stays in place,
                // and onClick ignores taps while an animation is attached to it.
                if (coverView.getAnimation() != null) {
                    coverView.clearAnimation();
                    coverView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // One dialog is shared by the cover tap, error retry and restart paths; each path sets its
        // own positive listener right before showing it.
        confirmDialog = new BottomDialog(getContext());
        try {
            View dialogContent = LayoutInflater.from(getContext())
                    .inflate(R.layout.public_dialog_view, null);
            confirmDialog.setContentAndButtons(dialogContent, R.string.play_now, R.string.cancel, null);
        } catch (Throwable ignored) {

        }

        // Fake progress: the value climbs 0, 85, 95, 99 over ten seconds with deceleration, so the
        // text rises fast and then stalls at 99%. It stays there until hideLoading cancels it; it
        // never shows 100.
        loadingAnimator = ValueAnimator.ofInt(0, 85, 95, 99);
        loadingAnimator.setDuration(10000);
        loadingAnimator.setInterpolator(new DecelerateInterpolator());
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // The value is shown as, for example, "85%".
                loadingPercentText.setText(value + "%");
            }
        });
    }

    /**
     * Public interactions
     */

    public void setIsFullScreen(boolean isFullScreen) {
        // Does nothing until a player is held.
        if(player != null) {
            player.setFullScreen(isFullScreen);
        }
    }

    public boolean isFullScreen() {
        return player != null ? player.isFullScreen() : false;
    }

    public void setVideoViews(ChannelVideoInfo videoInfo) {
        if(videoInfo != null) {
            // The raw count is shown here, whereas setVideoInfo formats the same value with
            // CountFormatter.
            viewsText.setText(videoInfo.getViews() + "");
        }
    }

    public void setVideoInfo(ChannelVideoInfo videoInfo) {
        if(videoInfo != null) {
            int duration = videoInfo.getDuration();
            // A duration of 0 or less hides the label instead of showing a zero time.
            if (duration <= 0) {
                durationText.setVisibility(GONE);
            } else {
                durationText.setVisibility(VISIBLE);
                String durationString = TimeUtils.formatDuration(duration);
                durationText.setText(durationString);
            }
            // Both cover images are cleared before the first image loads, so a reused view doesn't
            // show the previous video's picture meanwhile. Only coverImage is loaded again.
            if (videoInfo.getImages() != null && videoInfo.getImages().size() > 0) {
                coverBackground.setImageDrawable(null);
                coverBackground.setImageBitmap(null);
                coverImage.setImageDrawable(null);
                coverImage.setImageBitmap(null);
                if (getContext() != null) {
                    AppContext.getContext();
                    videoInfo.getTitle();
                    ImageLoader.load(getContext(), videoInfo.getImages().get(0), coverImage);
                }
            }
            // preparePlayer reads this field and returns early while it is null, so this call must
            // come before any playback attempt.
            this.videoInfo = videoInfo;
            viewsText.setVisibility(View.VISIBLE);
            viewsText.setText(CountFormatter.formatCount(videoInfo.getViews()));
        }
    }

    public void setPlayerViewEventListener(PlayerViewEventListener listener) {
        eventListener = listener;
    }

    public void clearCoverImages() {
        if(coverImage != null) {
            coverImage.setImageDrawable(null);
            coverImage.setImageBitmap(null);
        }
        if(coverBackground != null) {
            coverBackground.setImageDrawable(null);
            coverBackground.setImageBitmap(null);
        }
    }

    public boolean tryResume() {
        // Returns whether the held player is still loading, or false with no player; nothing is
        // started here.
        return player != null ? player.isLoading() : false;
    }

    public void stopAndShowCover() {
        // Always destroys the player rather than recycling it.
        releasePlayerAndShowCover(true);
    }

    public void releaseAndShowCover(boolean hasBeenDestroyed) {
        releasePlayerAndShowCover(hasBeenDestroyed);
    }

    /**
     * The cover, play button and state are restored first. The player is then handed back to
     * PlayerManager: destroyed when the flag is true, otherwise recycled so takeReleasedPlayer can
     * return it later. Clearing the field makes the next preparePlayer fetch a player again.
     */
    public void releasePlayerAndShowCover(boolean hasBeenDestroyed) {
        Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_PLAYER, "GGYouTubePlayerView releasePlayerAndDispCover stop:%b", hasBeenDestroyed);
        coverView.clearAnimation();
        coverView.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
        showPlayButton();
        // Resetting lets the next fade start again from full opacity.
        fadeOutAnimation.reset();
        if (player != null) {
            if(hasBeenDestroyed) {
                PlayerManager.getInstance().destroyPlayer(player);
            } else {
                PlayerManager.getInstance().recyclePlayer(player);
            }
            player = null;
        }
        hideLoading();
    }

    private void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public boolean isPaused() {
        return player != null && player.getState() == GGPlayer.PlayState.STATE_PAUSE;
    }

    private void showLoading() {
        playButton.setVisibility(GONE);
        errorText.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }
    /**
     * Error code -2 with the network available gets the plain playback-error text and no click
     * action. Any other code, or no network, shows the connection error, and tapping it retries
     * behind the same mobile-data confirmation. For example, -2 on Wi-Fi gives a message with no
     * retry, while 1 gives the retryable one.
     */
    private void showErrorMessage(int err) {
        errorText.setVisibility(VISIBLE);
        if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE ||
                err != -2) {
            errorText.setText(getResources().getString(R.string.video_no_connect_error));
            errorText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                            (!BottomDialog.confirmed)) {
                        confirmDialog.setPositiveListener(retryClickListener);
                        confirmDialog.show();
                    } else {
                        preparePlayer();
                    }
                }
            });
        } else {
            errorText.setText(getResources().getString(R.string.video_play_error));
            errorText.setOnClickListener(null);
        }
    }
    private void hideLoading() {
        loadingView.setVisibility(GONE);
        // After cancel, isStarted is false, so the next preparePlayer restarts the percentage from
        // 0.
        loadingAnimator.cancel();
    }

    public void startPlayback() {
        playOrConfirm(false);
    }

    public void playOrConfirm(boolean isUserClick) {
        // A user tap always plays. Automatic play happens only on Wi-Fi, and setAutoPlay records
        // which case applied. With no network a toast is shown; on any other network the cover is
        // simply reset.
        if (isUserClick || NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_WIFI) {
            if(reportHelper != null) {
                reportHelper.setAutoPlay(!isUserClick);
            }
            preparePlayer();
        } else if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE) {
            Toast.makeText(getContext(), getContext().getText(R.string.player_no_connect), Toast.LENGTH_SHORT).show();
            stopAndShowCover();
        } else {
            stopAndShowCover();
        }
    }

    private void preparePlayer() {
        if(videoInfo == null) {
            return;
        }
        // Set when a released player is reused. Such a player already holds its source, so below
        // it is neither given a data source nor started.
        boolean cached = false;
        if (player == null) {
            // A released player is preferred; a new one is created only when the manager has none
            // to give back.
            player = PlayerManager.getInstance().takeReleasedPlayer(getContext(), this);
            boolean newPlayer = false;
            if(player == null) {
                player = PlayerManager.getInstance().getOrCreatePlayer(getContext(), this);
                newPlayer = true;
            } else {
                cached = true;
            }
            player.setClient(playerClient);
            player.setUIDelegate(uiDelegate);
            // A new player is added right away, behind the cover. A reused one is added 50 ms
            // later on the main thread, only if this view still holds it, and any exception from
            // addView is printed and ignored.
            if(newPlayer) {
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(player, 0, layoutParams);
            } else {
                ThreadDispatcher.postToMainThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (player != null) {
                            try {
                                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                addView(player, 0, layoutParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 50);
            }
        }

        if(reportHelper != null) {
            // A reused player reports its duration and prepared state at once, since it is not
            // prepared again here; a new player reports a start instead.
            if (cached) {
                reportHelper.setVideoDuration(player.getDuration());
                reportHelper.onPrepared();
            } else {
                reportHelper.reportStart();
            }
        }

        if(videoInfo != null && player != null && videoInfo.getUrl() != null) {
            Uri uri = Uri.EMPTY;
            boolean playSystem = true;
            try {
                uri = Uri.parse(videoInfo.getUrl());
                // Non-"toupai" URLs are played as they are, with the system flag true unless the
                // host matches the one named here. "toupai" URLs are rewritten through
                // ParseRequest.encodeKey and keep the flag true. A URL with no host throws on
                // getHost and falls back to Uri.EMPTY.
                if (TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().equals("toupai")) {
                    if(uri.getHost().equals("mp.videohost.example")){
                        playSystem = false;
                    } else {
                        playSystem = true;
                    }
                } else {
                    uri = Uri.parse(ParseRequest.encodeKey(videoInfo.getUrl()));
                }
            } catch (Exception ignore) {
                uri = Uri.EMPTY;
            }
            if(!cached) {
                player.setDataSource(new VideoItem(uri.toString(), playSystem, videoInfo.getTitle()));
            }
            if (reportHelper != null) {
                reportHelper.onStartLoading();
            }
        }

        if (cached) {
            // The cover is hidden before hideCoverWithAnimation runs, so isShown is false there:
            // no fade starts and onCoverFaded is not sent; only the loading view is hidden.
            coverView.setVisibility(GONE);
            hideCoverWithAnimation();
        } else {
            showLoading();
            // This check keeps a repeated prepare from restarting the fake percentage while it is
            // still running.
            if(!loadingAnimator.isStarted()) {
                loadingAnimator.start();
            }
            player.start();
        }

    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.start();
        }
    }

    private void hideCoverWithAnimation() {
        // The fade and onCoverFaded happen only if the cover is currently on screen; loading is
        // hidden either way.
        hideLoading();
        if(coverView.isShown()) {
            coverView.startAnimation(fadeOutAnimation);
            if (eventListener != null) {
                eventListener.onCoverFaded();
            }
        }
    }

    /**
     * Listeners
     */
    @Override public void onClick(View v) {
        // Taps are ignored while loading or while the fade runs, so a second preparePlayer can't
        // start during those phases.
        if (loadingView.isShown() || (coverView.getAnimation() != null)) return;
        if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE && (!BottomDialog.confirmed)) {
            confirmDialog.setPositiveListener(retryClickListener);
            confirmDialog.show();
        } else {
            if (eventListener != null) {
                eventListener.onCoverClicked();
            }
            preparePlayer();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean res;
        // Back in fullscreen asks the host to toggle fullscreen and consumes the key before the
        // IME sees it; otherwise normal dispatch applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFullScreen() && eventListener != null) {

            eventListener.onUiAction(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
            res = true;
        } else {
           res = super.dispatchKeyEventPreIme(event);
        }
        return res;
    }
}
