/*
 * Plays video with an IjkMediaPlayer that has mediacodec turned off, sharing BaseVideoView's
 * fields and callbacks. openVideo requests audio focus and creates and configures the player. It
 * then attaches the base class listeners, clears the seek, duration and completion fields, sets
 * the source and headers, and calls prepareAsync. An exception or native link failure during this
 * sequence switches both states to STATE_ERROR and sends a cause-specific extra code to
 * onErrorListener. hasErrorWhenComplete judges whether a completion event really reached the end,
 * and it logs the live flag too.
 */
package com.drarivik.browser_fast.player_sdk.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;

import com.drarivik.browser_fast.player_sdk.player.IjkMediaPlayer;
import com.drarivik.browser_fast.player_sdk.player.PlayerConfig;

import java.io.IOException;

/**
 * 使用IjkMediaPlayer软解码的视频视图
 */
public class VideoViewIjkSW extends BaseVideoView {
    
    /**
     * The constructors pass the config up unchanged, and it is read again as playerConfig when
     * openVideo creates the player.
     */
    public VideoViewIjkSW(Context context, PlayerConfig pConfig) {
        super(context, pConfig);
    }

    public VideoViewIjkSW(Context context, AttributeSet attrs, PlayerConfig pConfig) {
        super(context, attrs, pConfig);

    }

    public VideoViewIjkSW(Context context, AttributeSet attrs, int defStyle, PlayerConfig pConfig) {
        super(context, attrs, defStyle, pConfig);
    }

    @Override
    protected void openVideo() {
        // Opening waits until the uri is set; null headers mean none.
        if (uri == null) {
            return;
        }
        // Cleared on every open attempt that has a uri, before the player is built.
        setStartPending(false);


        @SuppressWarnings("deprecation")
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // A null listener means this view gets no callback when audio focus is lost or regained.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        try {

            IjkMediaPlayer ijkPlayer = null;
            try {
                if (uri != null) {

                    ijkPlayer = new IjkMediaPlayer(playerConfig);
                    ijkPlayer.setLogLevel(3);
                    // mediacodec 0 keeps decoding in software. VideoViewIjkHW differs only in this
                    // value and its extra auto-rotate option.
                    ijkPlayer.setOption(4, "mediacodec", 0);
                    ijkPlayer.setOption(4, "opensles", 0);
                    ijkPlayer.setOption(4, "overlay-format",
                            842225234L);
                    ijkPlayer.setOption(4, "framedrop", 1);
                    ijkPlayer.setOption(4, "start-on-prepared", 0);
                    ijkPlayer.setOption(1, "http-detect-range-support", 0);
                    ijkPlayer.setOption(2, "skip_loop_filter", 16);
                }
                // From here the shared mediaPlayer field refers to the new player. The base
                // class's own listener fields receive every prepare, completion, buffering, seek,
                // size, error and info event.
                mediaPlayer = ijkPlayer;
                mediaPlayer.setOnPreparedListener(onPreparedListener);
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer
                        .setOnBufferingUpdateListener(onBufferingUpdateListener);
                mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                mediaPlayer
                        .setOnVideoSizeChangedListener(onVideoSizeChangedListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
                mediaPlayer.setOnInfoListener(onInfoListener);

                // A new source starts with no pending seek, duration -1 (not yet known) and a
                // completion position of 0.
                seekWhenPrepared = 0;

                duration = -1;
                lastPositionOnCompletion = 0;

                mediaPlayer.setDataSource(uri.toString());

                // Called after setDataSource and before prepareAsync, which is the order the
                // player sees the source and its headers.
                mediaPlayer.setHeaders(headers);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);

                // Preparation continues after this call returns, so the view is marked
                // STATE_PREPARING at once.
                mediaPlayer.prepareAsync();
                currentState = STATE_PREPARING;
                // Only runs when nothing above threw, so it marks a started open, not a finished
                // prepare.
                openSuccess();


            } catch (IOException ex) {
                Log.w("BaseVideoView", "Unable to open content: " + uri, ex);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        -1,
                        -4);
            } catch (IllegalArgumentException ex) {
                Log.w("BaseVideoView", "Unable to open content: " + uri, ex);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        -1,
                        -1);
            } catch (IllegalStateException ex) {
                Log.w("BaseVideoView", "Unable to open content: " + uri, ex);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        -1,
                        -3);
            } catch (SecurityException ex) {
                Log.w("BaseVideoView", "Unable to open content: " + uri, ex);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        -1,
                        -2);
            } catch (UnsatisfiedLinkError ex) {
                Log.w("BaseVideoView", "Unable to open content: " + uri, ex);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        -1,
                        -7);
            } catch (Exception ex) {
                Log.w("BaseVideoView", "Unable to open content: " + uri, ex);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        -1,
                        -5);
            }
        } finally {
        }
    }
    /**
     * With no player the answer is true. A live player (getLiveState() == 1) also gives true.
     * Otherwise the result is true only when both fields are non-negative and the gap exceeds 20 *
     * 1000. For example, duration 300000 with last position 250000 leaves 50000, so true. Last
     * position 295000 leaves 5000, so false.
     */
    @Override
    protected boolean hasErrorWhenComplete() {
        boolean hasError = true;
        if (mediaPlayer != null) {
            final boolean islive = (mediaPlayer.getLiveState() == 1);
            // 直播，或结束位置距总时长超过20秒，视为出错
            hasError = islive
                    || (duration >= 0 && lastPositionOnCompletion >= 0
                            && (duration - lastPositionOnCompletion) > 20 * 1000);
            Log.i("BaseVideoView", "hasErrorWhenComplete()=" + hasError + ", islive=" + islive
                            + ", mLastPositionOnCompletion=" + lastPositionOnCompletion
                            + ", mDuration=" + duration);
        }

        return hasError;
    }
}
