/*
 * Drives an inflated control overlay for a VideoPlayerControl. A ViewAnimator switches between
 * child 0, a thin progress bar, and child 1, the full controls; each switch repaints the play and
 * fullscreen icons from the stored button state and the player. A self-reposting runnable polls
 * the player each second for position, duration and buffer, and a second runnable hides the
 * controls 2000 ms after a timed show. Progress polling casts the player to GGPlayer, so it must
 * be one, and all scheduling goes through ThreadDispatcher's main thread.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cm.com.gags.video.player.R;

import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.TimeUtils;

public class PlayerControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int HIDE_DELAY_MS = 2000;

    private enum ButtonState {
        BUTTON_IMAGE_PLAY,
        BUTTON_IMAGE_PAUSE,
        BUTTON_IMAGE_REPLAY
    }

    private Context context;
    private VideoPlayerControl player;

    private ViewAnimator viewFlipper;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;

    private ImageView playButton;
    /**
     * Only stores which icon should show; the image changes on the next refreshControls, which
     * every show or hide performs.
     */
    private ButtonState buttonState = ButtonState.BUTTON_IMAGE_PAUSE;
    private ImageView fullScreenButton;
    private ProgressBar progressBar;
    private View loadingView;
    private PlayerControlListener listener;
    private TextView titleView;
    private View topTitleView;
    /**
     * Duration in whole seconds, 0 until the player first reports a positive one.
     */
    private int videoDuration;

    PlayerControlView(Context context, VideoPlayerControl player, ViewGroup parentView) {
        this.context = context;
        this.player = player;
        initViews(parentView);
    }

    void setListener(PlayerControlListener listener) {
        this.listener = listener;
    }

    public void setFlipperVisibility(int viewVisibility) {
        viewFlipper.setVisibility(viewVisibility);
    }

    private void initViews(ViewGroup parentView) {
        // Inflates into parentView and looks every widget up there, so these ids must be unique
        // within that parent.
        View.inflate(context,R.layout.ggplayer_control_view, parentView);
        viewFlipper = (ViewAnimator) parentView.findViewById(R.id.view_flipper);
        seekBar = (SeekBar) parentView.findViewById(R.id.player_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnTouchListener(touchListener);
        currentTimeView = (TextView) parentView.findViewById(R.id.tv_current_time);
        durationView = (TextView) parentView.findViewById(R.id.tv_duration);
        playButton = (ImageView) parentView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        fullScreenButton = (ImageView) parentView.findViewById(R.id.btn_full_screen);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setVisibility(View.VISIBLE);
        topTitleView = parentView.findViewById(R.id.top_title_view);
        titleView = (TextView)parentView.findViewById(R.id.video_title);
        parentView.findViewById(R.id.btn_share).setOnClickListener(this);
        parentView.findViewById(R.id.back_btn).setOnClickListener(this);
        progressBar = (ProgressBar) parentView.findViewById(R.id.player_progress_bar);
        loadingView = parentView.findViewById(R.id.loading_view);
        final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
        // Consumes every touch on the flipper so the gesture detector sees whole sequences; taps
        // are handled by gestureListener.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public int getVideoDuration() {
        return  videoDuration;
    }

    /**
     * On press, stops the parent from intercepting so a drag on the seek bar is not taken over by
     * a scrolling container, and releases that on up or cancel; returning false leaves normal
     * SeekBar handling in place.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    break;
                }
                default:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            switch (buttonState) {
                case BUTTON_IMAGE_PAUSE:
                case BUTTON_IMAGE_PLAY:
                    if (listener != null) {
                        listener.onUiAction(PlayerControlListener.UiType.UI_TYPE_PLAY);
                    }
                    if (player.isPlaying()) {
                        player.toggleFullScreen();
                        setButtonState(ButtonState.BUTTON_IMAGE_PLAY);
                    } else {
                        setButtonState(ButtonState.BUTTON_IMAGE_PAUSE);
                        player.start();

                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayback();
                            }
                        });
                    }
                    break;
                case BUTTON_IMAGE_REPLAY:
                    // Restart is only requested when a listener exists; the posted togglePlayback
                    // then reads whatever button state the listener's restart handling left.
                    if (listener != null) {
                        listener.onUiAction(PlayerControlListener.UiType.UI_TYPE_RESTART);
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayback();
                            }
                        });
                    }
                    break;
            }

        } else if (v.getId() == R.id.btn_full_screen) {
            if (listener != null) {
                listener.onUiAction(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
            }
        } else if(v.getId() == R.id.back_btn) {
            // The back button sends the same fullscreen action as the fullscreen button.
            if (listener != null) {
                listener.onUiAction(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
            }
        } else if (v.getId() == R.id.btn_share){
            if(listener != null) {
                listener.onUiAction(PlayerControlListener.UiType.UI_TYPE_SHARE);
            }
        }
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        showControls();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar's position, sets the play image directly, and restarts the auto-hide
        // timer that onStartTrackingTouch cancelled.
        player.seekTo(seekBar.getProgress());
        playButton.setImageResource(R.mipmap.new_play);
        showControlsTimed();

    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hidden controls are shown through togglePlayback; shown controls are hidden unless
            // the replay state is active, in which case the tap is not consumed and the controls
            // stay.
            if (!isControlsShown() || buttonState != ButtonState.BUTTON_IMAGE_REPLAY) {
                if (!isControlsShown()) {
                    togglePlayback();
                } else {
                    hideControls();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    };

    private boolean isControlsShown() {
        // Child 1 of the flipper is the full control set; child 0 is the thin progress strip.
        return viewFlipper.getDisplayedChild() == 1;
    }

    private void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }

    private void updateFullScreenButton() {
        // The top title bar is shown only in full screen.
        if (!player.isFullScreen()) {
            fullScreenButton.setImageResource(R.mipmap.player_half_screen);
            topTitleView.setVisibility(View.GONE);
        } else {
            fullScreenButton.setImageResource(R.mipmap.player_back_from_fullscreen);
            topTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayButton() {
        switch (buttonState) {
            case BUTTON_IMAGE_PAUSE:
                playButton.setImageResource(R.mipmap.new_pause);
                break;
            case BUTTON_IMAGE_PLAY:
                playButton.setImageResource(R.mipmap.new_play);
                break;
            case BUTTON_IMAGE_REPLAY:
                playButton.setImageResource(R.mipmap.new_replay);
                break;
        }
    }

    private void setControlsShown(boolean shown) {
        // Icons are refreshed first so they are current when the children swap; the thin bar is
        // visible only while the controls are hidden, and the listener is notified on every call,
        // even when nothing changed.
        refreshControls();
        if (shown) {
            if (viewFlipper.getDisplayedChild() != 1) {
                viewFlipper.setDisplayedChild(1);
                progressBar.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onControlsShown();
            }
        } else {
            if (viewFlipper.getDisplayedChild() != 0) {
                viewFlipper.setDisplayedChild(0);
                progressBar.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onControlsHidden();
            }
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsShown(false);
        }
    };

    public void showControls() {
        // Each show or hide cancels a pending auto-hide, so an earlier timer cannot hide controls
        // that were just shown again.
        ThreadDispatcher.removeFromMainThread(hideRunnable);
        setControlsShown(true);
    }

    public void hideControls() {
        ThreadDispatcher.removeFromMainThread(hideRunnable);
        setControlsShown(false);
    }

    public void showControlsTimed() {
        ThreadDispatcher.removeFromMainThread(hideRunnable);
        setControlsShown(true);
        ThreadDispatcher.postToMainThreadDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    private void resetProgressUi() {
        // Fills both bars to their current max and shows the stored duration as the elapsed time,
        // giving the end-of-video look with the replay state set.
        seekBar.setMax(seekBar.getMax());
        seekBar.setProgress(seekBar.getMax());
        seekBar.setSecondaryProgress(seekBar.getMax());

        progressBar.setMax(progressBar.getMax());
        progressBar.setProgress(progressBar.getMax());
        progressBar.setSecondaryProgress(progressBar.getMax());



        String formattedTime = TimeUtils.formatDuration(videoDuration);
        currentTimeView.setText(formattedTime);
        setButtonState(ButtonState.BUTTON_IMAGE_REPLAY);
    }

    public void reset() {
        // Stops progress polling first so a pending tick cannot overwrite the filled bars;
        // showControls then paints the replay icon.
        onPlaybackPrepared();
        resetProgressUi();
        showControls();
    }

    /**
     * Each run reposts itself through startProgressUpdates, so polling continues until
     * onPlaybackPrepared or onPlaybackReleased removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            startProgressUpdates();
        }
    };

    private void refreshControls() {
        updatePlayButton();
        updateFullScreenButton();
    }

    public void refreshFullScreenButton() {
        updateFullScreenButton();
    }

    public int getCurrentSecond() {
        // Milliseconds are truncated to seconds: 12999 gives 12, and GGPlayerCore's -1 also gives
        // 0.
        return player == null ? 0 : player.getCurrentPosition()/1000;
    }

    private void updateProgress() {
        ((GGPlayer)player).setMaxPlayPos(player.getCurrentPosition());
        // Position and duration are converted to whole seconds; a duration of -1 becomes 0 and
        // fails the positive check, so max and label keep their last values.
        int currentPosition = player.getCurrentPosition() / 1000;
        int bufferPercent = player.getBufferPercentage();
        int duration = player.getDuration() / 1000;
        if(duration != videoDuration && duration > 0) {
            seekBar.setMax(duration);
            progressBar.setMax(duration);
            String formattedTime = TimeUtils.formatDuration(duration);
            durationView.setText(formattedTime);
            videoDuration = duration;
        }

        // The buffer shown is never below the played share plus 5, and anything above 90 counts as
        // full. Example: duration 200 s, position 50 s, reported 10 gives 50*100/200+5 = 30, so
        // the secondary mark lands at 30*200/100 = 60 s. The videoDuration guard prevents division
        // by zero.
        if(videoDuration > 0 && bufferPercent < currentPosition*100/videoDuration + 5) {
            bufferPercent = currentPosition*100 / videoDuration + 5;
        }
        if(bufferPercent > 90) {
            bufferPercent = 100;
        }


        if (bufferPercent > 0 && bufferPercent <=100 && duration > 0) {
            seekBar.setSecondaryProgress((int)((float) bufferPercent * duration / 100f));
            progressBar.setSecondaryProgress((int)((float) bufferPercent * duration / 100f));
        }
        // Checked against this tick's duration, so when it reads 0 only position 0 is drawn.
        if(currentPosition >= 0 && currentPosition <= duration) {
            seekBar.setProgress(currentPosition);
            progressBar.setProgress(currentPosition);
            String formattedTime = TimeUtils.formatDuration(currentPosition);
            currentTimeView.setText(formattedTime);
        }

    }

    public void startProgressUpdates() {
        updateProgress();
        ThreadDispatcher.postToMainThreadDelayed(progressRunnable, 1000);
    }

    public void resumeProgressUpdates() {
        startProgressUpdates();
    }

    public void onPlaybackPrepared() {
        loadingView.setVisibility(View.GONE);
        ThreadDispatcher.removeFromMainThread(progressRunnable);
    }

    public void onPlaybackReleased() {
        loadingView.setVisibility(View.GONE);
        ThreadDispatcher.removeFromMainThread(progressRunnable);
    }

    public void onPlaybackCompleted() {
        loadingView.setVisibility(View.GONE);
        // Stores the pause state, which is painted on the next show or hide.
        setButtonState(ButtonState.BUTTON_IMAGE_PAUSE);
    }

    public void togglePlayback() {
        // Replay state only shows the controls; otherwise a stopped player gets the play icon with
        // controls kept up, and a playing one gets the pause icon with a timed hide.
        if(ButtonState.BUTTON_IMAGE_REPLAY == buttonState) {
            showControls();
        }
        else if (!player.isPlaying()){
            setButtonState(ButtonState.BUTTON_IMAGE_PLAY);
            showControls();
        } else {
            setButtonState(ButtonState.BUTTON_IMAGE_PAUSE);
            showControlsTimed();
        }
    }
}
