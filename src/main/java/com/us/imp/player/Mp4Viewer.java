/*
 * TextureView that shows an Mp4Player and sizes itself to the video's aspect ratio. Each
 * constructor creates the player and installs a surface listener. That listener hands the player a
 * Surface when the texture appears, then detaches and releases it when the texture goes. Playback
 * calls map to numeric player states: start 0, resume 3, pause 4, stop 6, release 7. While
 * attached to a window, the view listens to VastReceiver so that it can pause on screen-off and
 * resume when the user returns.
 */
package com.us.imp.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdSdkManager;
import com.us.ads.VastReceiver;

@TargetApi(14)
public class Mp4Viewer extends TextureView implements AdListener {
    /**
     * 1 fits the whole video inside the measured area, 2, the default, fills the area and
     * overflows one side, and any other value keeps the plain measured size.
     */
    private int scaleType = 2;
    private Mp4Player player;
    private int videoWidth, videoHeight;
    /**
     * Set only when onScreenOff pauses playback, so onUserPresent resumes only what the screen-off
     * path paused.
     */
    private boolean pausedForAudio = false;
    private AdListener systemVolumeListener;

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        // Kept so the same Surface given to the player can be released when the texture is
        // destroyed.
        private Surface videoSurface;

        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                                    int height) {
            if (player != null) {
                // No Surface is made when the player is null, so nothing is left to release later.
                videoSurface = new Surface(surface);
                player.setSurface(videoSurface);
            }

        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }


        // The player is detached before the Surface is released, so it never holds a released
        // Surface.
        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (player != null) {
                player.setSurface(null);
            }
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public Mp4Viewer(Context context) {
        super(context);
        initPlayer();
    }

    public Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public Mp4Viewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        player = new Mp4Player(getContext());
        setSurfaceTextureListener(surfaceListener);
        setFocusable(false);
    }

    public void setAutoPlay(boolean autoPlay) {
        if (player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    public void setDuration(int duration) {
        if (player != null) {
            player.setDuration(duration);
        }
    }

    public void setScaleType(int type) {
        scaleType = type;
    }

    /**
     * Returns false for a null or empty path, and also when the player throws; the exception is
     * swallowed.
     */
    public final boolean setDataSource(String path) {
        boolean source = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                player.setDataSource(path);
                source = true;
            } catch (Exception ignored) {
            }
        }
        return source;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for an unspecified spec; otherwise it takes the
        // spec's size, which the scale branches below then adjust.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (scaleType == 1) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Comparing cross-products avoids division. For a 1920x1080 video in 1000x1000,
                // 1920000 > 1080000, so height becomes 1080*1000/1920+1 = 563, and the +1 makes up
                // for the truncating division.
                if (videoWidth * height > videoHeight * width) {
                    height = videoHeight * width / videoWidth + 1;
                } else if (videoWidth * height < videoHeight * width) {
                    width = videoWidth * height / videoHeight + 1;
                }
            }
        } else if (scaleType == 2) {
            // Filling instead stretches the other side. For a 1920x1080 video in 1000x1000, width
            // becomes 1920*1000/1080+1 = 1778, wider than the area.
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > videoHeight * width) {
                    width = videoWidth * height / videoHeight + 1;
                } else if (videoWidth * height < videoHeight * width) {
                    height = videoHeight * width / videoWidth + 1;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * These calls pass straight to the player, which is created in every constructor, so they
     * never see a null player.
     */
    public final void start() {
        player.setState(0);
    }

    public final void resume() {
        player.setState(3);
    }

    /**
     * @param msec seekTo time
     */
    public final void seekTo(int msec) {
        player.seekTo(msec);
    }

    public final void pause() {
        player.setState(4);
    }

    public final void stop() {
        player.setState(6);
    }

    public final void release() {
        player.setState(7);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getTargetState() {
        return player.getTargetState();
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow limits the screen and volume
     * callbacks to the time the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VastReceiver.register(getContext());
        VastReceiver.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any Throwable from detaching or unregistering is ignored, so teardown errors never reach
        // the caller.
        try {
            super.onDetachedFromWindow();
            VastReceiver.removeController(this);
            VastReceiver.unregister(getContext());
        } catch (Throwable ignored) {
        }

    }

    public void setSupportAudio(boolean support) {
        player.setSupportAudio(support);
    }

    public final void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setMp4StateListener(AdListener listener) {
        player.setStateListener(listener);
    }

    public void setMp4ProgressListener(AdListener listener) {
        player.setProgressListener(listener);
    }

    public void setOnSystemVolumeChangedListener(AdListener listener) {
        systemVolumeListener = listener;
    }

    public void setMp4ErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setErrorListener(listener);
    }

    @Override
    public void onScreenOff(Intent intent) {
        boolean keyguardLocked = DimensionUtils.isKeyguardLocked(AdSdkManager.getContext2());
        if (player != null) {
            // Pauses only when the target state is 3, the state resume() requests, and the
            // keyguard is not locked.
            if (player.getTargetState() == 3 && !keyguardLocked) {
                pausedForAudio = true;
                pause();
            }
        }
    }

    @Override
    public void onUserPresent(Intent intent) {
        if (player != null) {
            // Resumes only after a screen-off pause, and not once stop() has set target state 6;
            // the flag is cleared first, so a second call does nothing.
            if (player.getTargetState() != 6 && pausedForAudio) {
                pausedForAudio = false;
                resume();
            }
        }
    }

    @Override
    public void onVolumeChanged(Intent intent) {
        if (systemVolumeListener != null) {
            systemVolumeListener.onSystemVolumeChanged();
        }
    }

    /**
     * Closing system dialogs has no effect on playback.
     */
    @Override
    public void onCloseSystemDialogs(Intent intent) {

    }
}
