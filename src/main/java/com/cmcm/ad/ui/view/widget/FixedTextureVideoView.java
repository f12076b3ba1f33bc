package com.cmcm.ad.ui.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A video view on a TextureView that keeps a fixed size (setViewSize) and reports playback
 * progress about once a second.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnVideoPlayListener {
        void onProgress(int duration, int currentPosition);
    }

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean volumeSet;
    private int fixedWidth;
    private int fixedHeight;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private OnVideoPlayListener playListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (playListener != null) {
                    playListener.onProgress(player.getDuration(), player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public FixedTextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnVideoPalyListener(OnVideoPlayListener listener) {
        this.playListener = listener;
    }

    public void setViewSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        openVideo();
    }

    private void openVideo() {
        if (path == null || surface == null) {
            return;
        }
        release();
        try {
            player = new MediaPlayer();
            player.setSurface(surface);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (volumeSet) {
                        mp.setVolume(leftVolume, rightVolume);
                    }
                    if (seekWhenPrepared > 0) {
                        mp.seekTo(seekWhenPrepared);
                        seekWhenPrepared = 0;
                    }
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                    if (startWhenPrepared) {
                        start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(progressTask);
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handler.removeCallbacks(progressTask);
                    return errorListener != null && errorListener.onError(mp, what, extra);
                }
            });
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    public void resume() {
        start();
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        } else {
            seekWhenPrepared = position;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        volumeSet = true;
        if (player != null && prepared) {
            player.setVolume(left, right);
        }
    }

    /** True while the sound is on (the volume was never turned down). */
    public boolean getVideoVolumInit() {
        return !volumeSet || leftVolume > 0 || rightVolume > 0;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                // already released
            }
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
