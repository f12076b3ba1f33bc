/*
 * A FrameLayout video player that combines a GGPlayerCore view, a PlayerControlView and a
 * ParseScheduler behind the VideoPlayerControl interface, and tracks progress in a PlayState
 * machine. initPlayer must run before setUIDelegate, setDataSource or start, because it creates
 * those three objects. A session begins with setDataSource, which resets to STATE_STOP. start then
 * either submits the item's URL for parsing or hands it straight to the core, and the core's
 * callbacks arrive in coreListener, which advances the state and forwards events to the client.
 * sessionId lets parse results from an earlier session be ignored.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.ParseScheduler;

/**
 * 歌集播放器的封装类，其中用播放器和播放器UI的控制类完成播放器的播放、暂停、拖动等功能
 * @see PlayerControlView
 */
public class GGPlayer extends FrameLayout implements VideoPlayerControl {
    /**
     * The ordinals are what the client sees in onBufferUpdate, so reordering the constants changes
     * the numbers it receives.
     */
    public enum PlayState {
        STATE_VIDEO_PARSING,
        STATE_PREPARING,
        STATE_PLAYING,
        STATE_BUFFERING,
        STATE_PAUSE,
        STATE_COMPLETE,
        STATE_STOP,
    }

    /**
     * Passed to the client's onError when the item has no URL or its parse result is unusable.
     */
    public static final int ERROR_UNKNOWN = -2;

    /**
     * Kept here instead of in View's own tag storage, because setTag and getTag are overridden to
     * use it.
     */
    private Object tag;

    private GGPlayerCore core;
    private PlayerControlView ui;
    private ParseScheduler parser;
    private PlayState state = PlayState.STATE_STOP;

    private PlayerClient listener;
    private PlayerControlListener uiDelegate;
    private VideoItem dataSource;
    /**
     * Set to 1 for cached items and 0 otherwise, and onError spends one to restart. start passes
     * remainingRetries > 0 as the last submitParse argument, so a cached item's first attempt
     * passes true and the retry after one error passes false.
     */
    private int remainingRetries;
    /**
     * Incremented by every reset and every parse submission; a ParseCallback whose id no longer
     * matches drops its result.
     */
    private int sessionId = 1;
    private boolean fullScreen = false;

    public GGPlayer(Context context) {
        super(context);
        setFocusable(false);
    }

    public GGPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The furthest playback position recorded, or -1 when there is none. setMaxPlayPos only raises
     * it, reset and setDataSource clear it, and completion sets it to the duration.
     */
    private int maxPlayPos = -1;

    public int getMaxPlayPos() {
        return maxPlayPos;
    }

    public void setMaxPlayPos(int maxPlayPos) {
        if (maxPlayPos > this.maxPlayPos) {
            this.maxPlayPos = maxPlayPos;
        }
    }

    public void setClient(PlayerClient listener) {
        this.listener = listener;
    }

    public void setUIDelegate(PlayerControlListener uiDelegate) {
        // ui is created by initPlayer, which must come first.
        this.uiDelegate = uiDelegate;
        ui.setListener(this.uiDelegate);
    }

    public boolean isLoading() {
        return state == PlayState.STATE_PREPARING || state == PlayState.STATE_VIDEO_PARSING;
    }

    @Override
    public int getVideoWidth() {
        if (core != null) {
            return core.getVideoWidth();
        } else {
            return -1;
        }
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    /**
     * 通知客户端播放状态从oldState变为newState
     */
    private void notifyStateChanged(PlayState oldState, PlayState newState) {
        if (listener != null) {
            listener.onBufferUpdate(oldState.ordinal(), newState.ordinal());
        }
    }

    @Override
    public int getVideoHeight() {
        if (core != null) {
            return core.getVideoHeight();
        } else {
            return -1;
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public String getCurrentVideo() {
        if (dataSource != null) {
            return dataSource.getUrl();
        }

        return "";
    }

    public void setDataSource(VideoItem item) {
        maxPlayPos = -1;
        // Resetting first bumps sessionId and, once the core exists, records the old position and
        // returns to STATE_STOP, so the next start() loads this item from scratch.
        reset();
        dataSource = item;
        remainingRetries = dataSource.isCached() ? 1 : 0;
        ui.setTitle(item.getTitle());
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        ui.refreshFullScreenButton();
    }

    /**
     * Acts only on a live session, and start() then resumes it only from STATE_PAUSE or
     * STATE_COMPLETE.
     */
    public void restart() {
        if (core != null && state != PlayState.STATE_STOP) {
            ui.onPlaybackCompleted();
            start();
        }
    }

    public PlayState getState() {
        return state;
    }

    @Override
    public void start() {
        // A live session is resumed here; with no core, or in STATE_STOP, the else branch starts
        // loading the data source.
        if (core != null && state != PlayState.STATE_STOP) {
            if (state == PlayState.STATE_PAUSE || state == PlayState.STATE_COMPLETE) {
                notifyStateChanged(state, PlayState.STATE_PLAYING);
                // Checked before state is overwritten below, so the completed case still reaches
                // the UI.
                if (state == PlayState.STATE_COMPLETE) {
                    ui.onPlaybackCompleted();
                }

                core.start();
                ui.resumeProgressUpdates();
                state = PlayState.STATE_PLAYING;
            }
        } else {
            ui.onPlaybackCompleted();
            if (dataSource != null) {
                if (TextUtils.isEmpty(dataSource.getUrl())) {
                    // The error is posted to the main thread, and reset and onError run only if a
                    // client is set.
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                reset();
                                listener.onError(GGPlayer.this, ERROR_UNKNOWN, 0);
                            }
                        }
                    });
                } else {
                    if (dataSource.isCached()) {
                        boolean useLocalCache = remainingRetries > 0;
                        state = PlayState.STATE_VIDEO_PARSING;
                        // The pre-incremented sessionId tags this request, so its callback can
                        // tell whether it is still current.
                        parser.submitParse(dataSource.getUrl(), null, new ParseCallback(++sessionId),
                                useLocalCache);
                    } else {
                        state = PlayState.STATE_PREPARING;
                        core.setDataSource(Uri.parse(dataSource.getUrl()), null);
                        core.start();
                    }
                    // The core view stays hidden until onPrepared makes it visible.
                    core.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void pause() {
        if (core != null) {
            // Only PLAYING or BUFFERING can pause, and the client hears about the change before
            // the state is set.
            if (state == PlayState.STATE_PLAYING || state == PlayState.STATE_BUFFERING) {
                notifyStateChanged(state, PlayState.STATE_PAUSE);
                core.pause();
                state = PlayState.STATE_PAUSE;

                ui.onPlaybackPrepared();
                // The posted toggle acts only if the player is still paused when it runs.
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == PlayState.STATE_PAUSE) {
                            ui.togglePlayback();
                        }
                    }
                });
            }

            ui.onPlaybackCompleted();
        }
    }

    @Override
    public void toggleFullScreen() {
        // Pauses like pause(), but calls ui.onPlaybackReleased in place of onPlaybackPrepared and
        // onPlaybackCompleted; the fullScreen flag is changed only by setFullScreen.
        if (core != null && (state == PlayState.STATE_PLAYING || state == PlayState.STATE_BUFFERING)) {
            notifyStateChanged(state, PlayState.STATE_PAUSE);
            core.pause();
            state = PlayState.STATE_PAUSE;

            ui.onPlaybackReleased();
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (state == PlayState.STATE_PAUSE) {
                        ui.togglePlayback();
                    }
                }
            });
        }
    }

    @Override
    public int getDuration() {
        if (core != null) {
            return core.getDuration();
        }

        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (core != null) {
            return core.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public void seekTo(int i) {
        // The argument is in seconds, and only PLAYING or PAUSE accept it. For example, seekTo(30)
        // at position 12000 ms seeks to 30000, while a target equal to the current position does
        // nothing.
        if (core != null && (state == PlayState.STATE_PLAYING || state == PlayState.STATE_PAUSE)) {
            i = i * 1000;
            int currPos = getCurrentPosition();

            if (i > currPos && canSeekForward()) {
                core.seekTo(i);
            } else if (i < currPos && canSeekBackward()) {
                core.seekTo(i);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (core != null) {
            return core.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (core != null) {
            return core.getBufferPercentage();
        }
        return -1;
    }

    @Override
    public boolean canPause() {
        if (core != null) {
            return core.isPlaying();
        }

        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }


    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void reset() {
        // sessionId is bumped even without a core, which invalidates any pending parse callback.
        sessionId++;
        if (core != null) {
            // Logged only when neither duration nor position is -1; for example, 45300 ms is
            // recorded as 45.
            if (getDuration() != -1 && getCurrentPosition() != -1) {
                // 按照秒记录
                PlaybackStats.recordStall(getCurrentPosition() / 1000);
            }
            core.resetPlayback();
            core.setVisibility(View.INVISIBLE);
            notifyStateChanged(state, PlayState.STATE_STOP);
            state = PlayState.STATE_STOP;
            ui.onPlaybackPrepared();
            maxPlayPos = -1;
        }
    }

    /**
     * Creates the parser, a full-size core view and the control view. coreListener is a field
     * initializer, so it is already set when the core receives it here.
     */
    public void initPlayer() {
        parser = new ParseScheduler(getContext());
        core = new GGPlayerCore(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(core, lp);
        core.setPlayerClient(coreListener);
        ui = new PlayerControlView(getContext(), this, this);
        ui.setListener(uiDelegate);
    }

    /**
     * 播放器内核回调
     */
    private PlayerClient coreListener = new PlayerClient() {

        @Override
        public void onPrepared(VideoPlayerControl player) {
            // Only STATE_PREPARING advances to PLAYING here, but the core view is shown
            // regardless.
            if (state == PlayState.STATE_PREPARING) {
                state = PlayState.STATE_PLAYING;
            }
            core.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onPrepared(player);
            }
            ui.resumeProgressUpdates();
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ui.onPlaybackCompleted();
                    ui.hideControls();
                }
            });
        }

        @Override
        public void onCompletion(VideoPlayerControl player) {
            state = PlayState.STATE_COMPLETE;
            // maxPlayPos jumps to the full duration, and the stall log gets the control view's
            // duration rather than a position.
            maxPlayPos = getDuration();
            PlaybackStats.recordStall(ui.getVideoDuration());
            ui.onPlaybackPrepared();
            ui.reset();
            if (listener != null) {
                listener.onCompletion(player);
            }
        }

        private void setLoadingVisible(boolean visible) {
            ui.setLoadingVisible(visible);
        }

        @Override
        public void onBufferingChanged(VideoPlayerControl player, int percent) {
            // Only 0 while playing and 100 while buffering switch states, showing or hiding the
            // loading indicator; values in between are only forwarded.
            if (state == PlayState.STATE_PLAYING && percent == 0) {
                setLoadingVisible(true);
                state = PlayState.STATE_BUFFERING;
            } else if (state == PlayState.STATE_BUFFERING && percent == 100) {
                setLoadingVisible(false);
                state = PlayState.STATE_PLAYING;
            }
            if (listener != null) {
                listener.onBufferingChanged(player, percent);
            }

        }

        @Override
        public void onSeekComplete(VideoPlayerControl player) {
            if (listener != null) {
                listener.onSeekComplete(player);
            }
        }

        @Override
        public void onInfo(VideoPlayerControl player, int info) {
            // 只在准备状态下转发info回调
            if (state == PlayState.STATE_PREPARING) {
                if (listener != null) {
                    listener.onInfo(player, info);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(VideoPlayerControl player, int width, int height, int sar_num,
                int sar_den) {
            if (listener != null) {
                listener.onVideoSizeChanged(player, width, height, sar_num, sar_den);
            }
        }

        @Override
        public boolean onError(VideoPlayerControl player, int errorCode, int extCode) {

            // A retry is posted with the state forced to STOP, so start() takes its loading
            // branch; the client is told nothing and false is returned. With no retries left, the
            // player resets and the client's answer is returned.
            if (remainingRetries > 0) {
                remainingRetries--;
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        state = PlayState.STATE_STOP;
                        start();
                    }
                });
                return false;
            } else {
                reset();
                if (listener != null) {
                    return listener.onError(player, errorCode, extCode);
                }
                return false;
            }
        }

        @Override
        public void onBufferUpdate(int before, int after) {
            // do nothing
        }
    };

    /**
     * 解析回复的回调
     */
    private class ParseCallback implements ParseScheduler.ResultListener {
        /**
         * Holds the sessionId that was current when the parse was submitted.
         */
        private int requestId;

        ParseCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onResult(VideoParseResult result) {
            if(result == null) {
                return;
            }
            // A reset or a newer submission has moved sessionId, so this result belongs to an old
            // session.
            if (requestId != sessionId) {
                return;
            }

            // A failed parse resets and reports ERROR_UNKNOWN without spending a retry. A good one
            // starts the core in STATE_PREPARING, hidden until onPrepared.
            if (!result.isValid() || TextUtils.isEmpty(result.videoUri.toString())) {
                reset();
                if (listener != null) {
                    listener.onError(GGPlayer.this, ERROR_UNKNOWN, 0);
                }
            } else {
                state = PlayState.STATE_PREPARING;
                core.setDataSource(result.videoUri, null);
                core.start();
                core.setVisibility(View.INVISIBLE);
                setFocusable(false);
            }
        }
    }
}
