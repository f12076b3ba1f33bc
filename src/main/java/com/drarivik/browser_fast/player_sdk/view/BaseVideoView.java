package com.drarivik.browser_fast.player_sdk.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.drarivik.browser_fast.player_sdk.player.MediaPlayerEvents;
import com.drarivik.browser_fast.player_sdk.player.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A SurfaceView that plays one video through a MediaPlayerEvents player. currentState is where the
 * player is, targetState where the caller wants it; openVideo (per decoder) builds the player.
 */
public abstract class BaseVideoView extends SurfaceView implements VideoViewControl, SurfaceHolder.Callback {

    protected Context context;
    protected PlayerConfig playerConfig;
    protected Uri uri;
    protected Map<String, String> headers;
    protected MediaPlayerEvents mediaPlayer;
    protected int currentState = STATE_IDLE;
    protected int targetState = STATE_IDLE;
    protected long seekWhenPrepared;
    protected long duration = -1;
    protected long lastPositionOnCompletion;
    private int bufferPercentage;
    private boolean startPending;
    private int videoLayout = LAYOUT_ORIGIN;
    private SurfaceHolder surfaceHolder;

    private MediaPlayerEvents.OnPreparedListener userPrepared;
    private MediaPlayerEvents.OnCompletionListener userCompletion;
    private MediaPlayerEvents.OnSeekCompleteListener userSeekComplete;
    private MediaPlayerEvents.OnVideoSizeChangedListener userSizeChanged;
    private MediaPlayerEvents.OnInfoListener userInfo;
    private MediaPlayerEvents.OnErrorListener userError;

    public BaseVideoView(Context context, PlayerConfig pConfig) {
        super(context);
        init(context, pConfig);
    }

    public BaseVideoView(Context context, AttributeSet attrs, PlayerConfig pConfig) {
        super(context, attrs);
        init(context, pConfig);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle, PlayerConfig pConfig) {
        super(context, attrs, defStyle);
        init(context, pConfig);
    }

    private void init(Context ctx, PlayerConfig pConfig) {
        context = ctx;
        playerConfig = pConfig;
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Builds the player for uri and starts preparing it. */
    protected abstract void openVideo();

    /** True when a completion is to be reported as an error. */
    protected abstract boolean hasErrorWhenComplete();

    /** Called by openVideo once the player is preparing: it gets the surface if there is one. */
    protected void openSuccess() {
        if (surfaceHolder != null && mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    protected final MediaPlayerEvents.OnPreparedListener onPreparedListener = new MediaPlayerEvents.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerEvents mp) {
            currentState = STATE_PREPARED;
            duration = mp.getDuration();
            if (userPrepared != null) {
                userPrepared.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo((int) seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    protected final MediaPlayerEvents.OnCompletionListener onCompletionListener = new MediaPlayerEvents.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayerEvents mp) {
            lastPositionOnCompletion = mp.getCurrentPosition();
            if (hasErrorWhenComplete()) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                if (userError != null) {
                    userError.onError(mp, -1, -6);
                }
                return;
            }
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (userCompletion != null) {
                userCompletion.onCompletion(mp);
            }
        }
    };

    protected final MediaPlayerEvents.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayerEvents.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayerEvents mp, int percent) {
            bufferPercentage = percent;
        }
    };

    protected final MediaPlayerEvents.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayerEvents.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayerEvents mp) {
            if (userSeekComplete != null) {
                userSeekComplete.onSeekComplete(mp);
            }
        }
    };

    protected final MediaPlayerEvents.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayerEvents.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayerEvents mp, int width, int height, int sarNum, int sarDen) {
            if (width > 0 && height > 0) {
                getHolder().setFixedSize(width, height);
                requestLayout();
            }
            if (userSizeChanged != null) {
                userSizeChanged.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    protected final MediaPlayerEvents.OnErrorListener onErrorListener = new MediaPlayerEvents.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerEvents mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            return userError != null && userError.onError(mp, what, extra);
        }
    };

    protected final MediaPlayerEvents.OnInfoListener onInfoListener = new MediaPlayerEvents.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayerEvents mp, int what, int extra) {
            return userInfo != null && userInfo.onInfo(mp, what, extra);
        }
    };

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void setVideoLayout(int layout) {
        videoLayout = layout;
        requestLayout();
    }

    @Override
    public void setVideoURI(Uri uri) {
        setVideoHeaders(uri, new HashMap<String, String>());
    }

    @Override
    public void setVideoHeaders(Uri pUri, Map<String, String> headers) {
        release();
        this.uri = pUri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPreparedListener(MediaPlayerEvents.OnPreparedListener l) { userPrepared = l; }
    @Override
    public void setOnCompletionListener(MediaPlayerEvents.OnCompletionListener l) { userCompletion = l; }
    @Override
    public void setOnSeekCompleteListener(MediaPlayerEvents.OnSeekCompleteListener l) { userSeekComplete = l; }
    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerEvents.OnVideoSizeChangedListener l) { userSizeChanged = l; }
    @Override
    public void setOnInfoListener(MediaPlayerEvents.OnInfoListener l) { userInfo = l; }
    @Override
    public void setOnErrorListener(MediaPlayerEvents.OnErrorListener l) { userError = l; }

    @Override
    public void setStartPending(boolean pending) {
        startPending = pending;
    }

    public boolean isStartPending() {
        return startPending;
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        } else if (mediaPlayer == null && uri != null) {
            setStartPending(true);
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            duration = mediaPlayer.getDuration();
            return (int) duration;
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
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

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        } else if (uri != null && startPending) {
            openVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
