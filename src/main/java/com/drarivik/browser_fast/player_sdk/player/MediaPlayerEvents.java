package com.drarivik.browser_fast.player_sdk.player;

import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * A media player as the video views drive it, with the events it reports.
 */
public interface MediaPlayerEvents {

    interface OnPreparedListener {
        void onPrepared(MediaPlayerEvents mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerEvents mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerEvents mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerEvents mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerEvents mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerEvents mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayerEvents mp, int what, int extra);
    }

    void setOnPreparedListener(OnPreparedListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);
    void setOnSeekCompleteListener(OnSeekCompleteListener l);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);

    void setDataSource(String path) throws IOException;
    void setHeaders(Map<String, String> headers);
    void setAudioStreamType(int type);
    void setScreenOnWhilePlaying(boolean on);
    void setDisplay(SurfaceHolder holder);
    void prepareAsync() throws IllegalStateException;
    void start();
    void pause();
    void seekTo(long msec);
    boolean isPlaying();
    long getDuration();
    long getCurrentPosition();
    int getVideoWidth();
    int getVideoHeight();
    /** 1 for a live stream, 0 otherwise. */
    int getLiveState();
    void reset();
    void release();
}
