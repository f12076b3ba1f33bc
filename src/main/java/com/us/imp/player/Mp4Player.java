package com.us.imp.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.cmcm.report.listener.AdListener;

/**
 * Plays one video file on a Surface with a MediaPlayer driven from its own thread. States: 0 start
 * (prepare and play), 3 resume, 4 pause, 6 stop, 7 release. The state and progress listeners are
 * told on the main thread (1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 stopped,
 * 7 released, -1 error).
 */
public class Mp4Player {
    AdListener stateListener;
    AdListener progressListener;
    private MediaPlayer.OnErrorListener errorListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlayerTask task;
    private Surface surface;
    private String dataSource;
    private boolean autoPlay = true;
    private boolean supportAudio = true;
    private int duration;
    private float left = 1f;
    private float right = 1f;

    public Mp4Player(Context context) {
        HandlerThread thread = new HandlerThread("Mp4Player");
        thread.start();
        task = new PlayerTask(new Handler(thread.getLooper()));
    }

    public void setSurface(Surface s) {
        surface = s;
        task.post(new Runnable() {
            @Override
            public void run() {
                if (task.mediaPlayer != null) {
                    task.mediaPlayer.setSurface(surface);
                }
            }
        });
    }

    public void setAutoPlay(boolean v) { this.autoPlay = v; }
    public void setDuration(int v) { this.duration = v; }
    public void setDataSource(String v) { this.dataSource = v; }
    public void setSupportAudio(boolean v) { this.supportAudio = v; }
    public void setStateListener(AdListener v) { this.stateListener = v; }
    public void setProgressListener(AdListener v) { this.progressListener = v; }
    public void setErrorListener(MediaPlayer.OnErrorListener v) { this.errorListener = v; }

    public void setState(int state) {
        task.post(new Mp4Player$PlayerTask$2(task, state));
        task.post(new Mp4Player$PlayerTask$3(task, state));
    }

    public int getTargetState() {
        return task.targetState;
    }

    public int getCurrentPosition() {
        MediaPlayer mp = task.mediaPlayer;
        try {
            return mp != null ? mp.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seekTo(final int msec) {
        task.post(new Runnable() {
            @Override
            public void run() {
                if (task.mediaPlayer != null) {
                    task.mediaPlayer.seekTo(msec);
                }
            }
        });
    }

    public void setVolume(final float l, final float r) {
        left = l;
        right = r;
        task.post(new Runnable() {
            @Override
            public void run() {
                if (task.mediaPlayer != null) {
                    task.mediaPlayer.setVolume(left, right);
                }
            }
        });
    }

    void notifyState(int state) {
        main.post(new Mp4Player$1(this, state));
    }

    void notifyProgress(int progress, int total) {
        main.post(new Mp4Player$2(this, total, progress));
    }

    /** Runs the MediaPlayer calls in order on the player thread. */
    final class PlayerTask {
        final Handler handler;
        MediaPlayer mediaPlayer;
        int targetState;
        int currentState;
        boolean stopped;

        PlayerTask(Handler handler) {
            this.handler = handler;
        }

        void post(Runnable r) {
            handler.post(r);
        }

        void applyState() {
            try {
                // resuming a player that was never opened opens it (and plays, with autoPlay)
                if (currentState == 3 && mediaPlayer == null) {
                    currentState = 0;
                }
                switch (currentState) {
                    case 0:
                        release();
                        notifyState(1);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(dataSource);
                        if (surface != null) {
                            mediaPlayer.setSurface(surface);
                        }
                        if (supportAudio) {
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setVolume(left, right);
                        } else {
                            mediaPlayer.setVolume(0f, 0f);
                        }
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                notifyProgress(duration > 0 ? duration : mp.getDuration(), duration > 0 ? duration : mp.getDuration());
                                notifyState(5);
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                notifyState(-1);
                                return errorListener != null && errorListener.onError(mp, what, extra);
                            }
                        });
                        mediaPlayer.prepare();
                        notifyState(2);
                        if (autoPlay) {
                            mediaPlayer.start();
                            notifyState(3);
                            tick();
                        }
                        break;
                    case 3:
                        if (mediaPlayer != null) {
                            if (stopped) {
                                mediaPlayer.prepare();
                                stopped = false;
                            }
                            mediaPlayer.start();
                            notifyState(3);
                            tick();
                        }
                        break;
                    case 4:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        notifyState(4);
                        break;
                    case 6:
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            stopped = true;
                        }
                        notifyState(6);
                        break;
                    case 7:
                        release();
                        notifyState(7);
                        handler.getLooper().quitSafely();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                notifyState(-1);
            }
        }

        /** Reports progress twice a second while playing. */
        private void tick() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null && (targetState == 3 || targetState == 0)) {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                notifyProgress(mediaPlayer.getCurrentPosition(), duration > 0 ? duration : mediaPlayer.getDuration());
                                tick();
                            }
                        } catch (IllegalStateException ignored) {
                        }
                    }
                }
            }, 500);
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                stopped = false;
            }
        }
    }
}
