/*
 * Declares a playback abstraction modelled on android.media.MediaPlayer, so callers can drive a
 * video player without depending on the platform class directly. Every control method declares
 * Throwable, so each call site must catch broadly, while the listener setters declare nothing.
 * Callbacks hand back a MediaPlayer2 instead of the platform type, which keeps listeners tied to
 * this interface. Following the platform pattern, a caller sets a data source, calls prepareAsync,
 * waits for onPrepared and then starts; release ends the player's use.
 */
package com.bytedance.sdk.openadsdk.core.video.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;

/**
 * Positions and durations are typed long here, wider than the platform's int-based seekTo,
 * getCurrentPosition and getDuration.
 */
public interface MediaPlayer2 {

    /**
     * 等同{@link android.media.MediaPlayer#setVolume(float, float)}
     *
     * @param leftVolume  left vol
     * @param rightVolume right vol
     * @throws Throwable 可抛出异常
     */
    void setVolume(float leftVolume, float rightVolume) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#seekTo(int)}
     */
    void seekTo(long position) throws Throwable;

    /**
     * Deprecated with no replacement named; setDataSourceFd and setDataSourcePath are the
     * undeprecated ways to supply a source.
     */
    @Deprecated
    void setDataSource(Context context, int resourceId) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#prepareAsync()}
     */
    void prepareAsync() throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#start()}
     */
    void start() throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#getCurrentPosition()}
     */
    long getCurrentPosition() throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#setSurface(Surface)}
     */
    void setSurface(Surface surface) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#setDisplay(SurfaceHolder)}
     */
    void setDisplay(SurfaceHolder holder) throws Throwable;
    /**
     * 等同{@link android.media.MediaPlayer#setOnBufferingUpdateListener(android.media.MediaPlayer.OnBufferingUpdateListener)}
     */
    interface OnBufferingUpdateListener {
        /**
         * percent follows the platform's buffering percentage, running from 0 to 100.
         */
        void onBufferingUpdate(MediaPlayer2 player, int percent);
    }

    /**
     * 等同{@link android.media.MediaPlayer#setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener)}
     */
    interface OnCompletionListener {
        void onCompletion(MediaPlayer2 player);
    }

    /**
     * 等同{@link android.media.MediaPlayer#setOnErrorListener(android.media.MediaPlayer.OnErrorListener)}
     */
    interface OnErrorListener {
        /**
         * The return value follows the platform meaning, where true marks the error as handled;
         * what and extra arrive as integer codes.
         */
        boolean onError(MediaPlayer2 player, int what, int extra);
    }

    /**
     * 等同{@link android.media.MediaPlayer#setOnInfoListener(android.media.MediaPlayer.OnInfoListener)}
     */
    interface OnInfoListener {
        /**
         * As with the platform listener, returning true marks the info event as handled.
         */
        boolean onInfo(MediaPlayer2 player, int what, int extra);
    }

    /**
     * 等同{@link android.media.MediaPlayer#setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener)}
     */
    interface OnPreparedListener {
        /**
         * Fires once asynchronous preparation finishes, so start belongs after this callback
         * rather than straight after prepareAsync.
         */
        void onPrepared(MediaPlayer2 player);
    }

    /**
     * 等同{@link android.media.MediaPlayer#setOnSeekCompleteListener(android.media.MediaPlayer.OnSeekCompleteListener)}
     */
    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer2 player);
    }

    /**
     * 等同{@link android.media.MediaPlayer#setOnVideoSizeChangedListener(android.media.MediaPlayer.OnVideoSizeChangedListener)}
     */
    interface OnVideoSizeChangedListener {
        /**
         * Extends the platform callback with two extra ints, sarNum and sarDen, alongside width
         * and height.
         */
        void onVideoSizeChanged(MediaPlayer2 player, int width, int height, int sarNum, int sarDen);
    }

    /**
     * Listener setters declare no Throwable, unlike the control methods, so they can be called
     * outside a try block.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * 等同{@link android.media.MediaPlayer#setDataSource(FileDescriptor)}
     */
    void setDataSourceFd(FileDescriptor fd) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#setDataSource(String)}
     */
    void setDataSourcePath(String path) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#setLooping(boolean)}
     */
    void setLooping(boolean looping) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#getDuration()}
     */
    long getDuration() throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#pause()}
     */
    void pause() throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#setScreenOnWhilePlaying(boolean)}
     */
    void setScreenOnWhilePlaying(boolean screenOn) throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#release()}
     */
    void release() throws Throwable;

    /**
     * 等同{@link android.media.MediaPlayer#stop()}
     */
    void stop() throws Throwable;
}
