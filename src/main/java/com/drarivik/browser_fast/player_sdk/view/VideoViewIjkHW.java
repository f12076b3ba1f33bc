/*
 * Plays video with an IjkMediaPlayer set up for mediacodec hardware decoding, on top of
 * BaseVideoView's state and listeners. openVideo builds and configures the player, stores it in
 * the shared mediaPlayer field, and registers the base class handlers on it. It then resets
 * per-source fields, sets the uri and headers, and starts asynchronous preparation, leaving
 * currentState at STATE_PREPARING. A failure while opening sets both states to STATE_ERROR and
 * reports through onErrorListener. hasErrorWhenComplete tells a real end of playback from one that
 * should count as an error.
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
 * 使用IjkMediaPlayer硬解码(mediacodec)的视频视图
 */
public class VideoViewIjkHW extends BaseVideoView {
    
    /**
     * Each constructor only forwards the PlayerConfig to BaseVideoView, and openVideo later hands
     * playerConfig to each new IjkMediaPlayer.
     */
    public VideoViewIjkHW(Context context, PlayerConfig pConfig) {
        super(context, pConfig);
    }

    public VideoViewIjkHW(Context context, AttributeSet attrs, PlayerConfig pConfig) {
        super(context, attrs, pConfig);

    }

    public VideoViewIjkHW(Context context, AttributeSet attrs, int defStyle, PlayerConfig pConfig) {
        super(context, attrs, defStyle, pConfig);
    }

	@Override
    protected void openVideo() {
        // Opening waits until the uri is set; null headers mean none.
        if (uri == null) {
            return;
        }
        // Runs before any player work, so the flag is cleared even if opening then fails.
        setStartPending(false);

        @SuppressWarnings("deprecation")
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream with a null listener, so later focus changes
        // are not reported to this view.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        try {

            IjkMediaPlayer ijkPlayer = null;
            try {
                if (uri != null) {
                    ijkPlayer = new IjkMediaPlayer(playerConfig);
                    ijkPlayer.setLogLevel(3);
                    // Differs from VideoViewIjkSW only in setting mediacodec to 1 and adding
                    // mediacodec-auto-rotate. The remaining options match that class.
                    ijkPlayer.setOption(4, "mediacodec", 1);
                    ijkPlayer.setOption(4, "mediacodec-auto-rotate", 1);
                    ijkPlayer.setOption(4, "opensles", 0);
                    ijkPlayer.setOption(4, "overlay-format",
                            842225234L);
                    ijkPlayer.setOption(4, "framedrop", 1);
                    ijkPlayer.setOption(4, "start-on-prepared", 0);
                    ijkPlayer.setOption(1, "http-detect-range-support", 0);
                    ijkPlayer.setOption(2, "skip_loop_filter", 16);
                }
                // The new player replaces whatever mediaPlayer held. Registering the base class
                // handlers routes its events back through BaseVideoView.
                mediaPlayer = ijkPlayer;
                mediaPlayer.setOnPreparedListener(onPreparedListener);
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
                mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
                mediaPlayer.setOnInfoListener(onInfoListener);

                // Resets per-source state. There is no pending seek, duration -1 marks the length
                // as unknown, and the completion position starts at 0.
                seekWhenPrepared = 0;

                duration = -1;
                lastPositionOnCompletion = 0;
                mediaPlayer.setDataSource(uri.toString());

                // Headers are set after the data source and before prepareAsync, so they apply to
                // the first request.
                mediaPlayer.setHeaders(headers);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // prepareAsync returns before preparation finishes, so the state recorded right
                // after it is STATE_PREPARING rather than STATE_PREPARED.
                mediaPlayer.prepareAsync();
                currentState = STATE_PREPARING;
                // Reached only when every call above returned without throwing.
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
     * Starts at true, so a missing player always counts as an error. Otherwise getLiveState()
     * equal to 1 alone makes it an error. For example, duration 600000 with last position 570000
     * gives a gap of 30000, which exceeds 20 * 1000 and is an error. A last position of 590000
     * gives 10000, which is not an error. A duration still at -1 is never an error unless the
     * stream is live.
     */
    @Override
    protected boolean hasErrorWhenComplete() {
        boolean hasError = true;
        if (mediaPlayer != null) {
            boolean islive = (mediaPlayer.getLiveState() == 1);
            // 直播，或结束位置距总时长超过20秒，视为出错
            hasError = islive
                    || (duration >= 0 && lastPositionOnCompletion >= 0
                            && (duration - lastPositionOnCompletion) > 20 * 1000);
            Log.i("BaseVideoView", "hasErrorWhenComplete()=" + hasError + ", mLastPositionOnCompletion=" + lastPositionOnCompletion
                            + ", mDuration=" + duration);
        }

        return hasError;
    }
}
