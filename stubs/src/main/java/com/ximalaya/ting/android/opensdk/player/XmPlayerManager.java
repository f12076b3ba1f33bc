// Stand-in for the Ximalaya player: a play list over Android's MediaPlayer. Status codes as the callers read
// them: 0 idle, 2 prepared, 3 playing, 4 stopped, 5 paused, 6 completed, 7 error, 9 preparing.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    public interface IConnectListener {
        void onConnected();
    }

    private static XmPlayerManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private MediaPlayer player;
    private boolean connected;
    private int index = -1;
    private int status = 0;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private Object businessHandle;

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    /** Connects to the (in-process) player service; connect listeners hear about it on the main thread. */
    public void init() {
        if (connected) {
            return;
        }
        connected = true;
        main.post(() -> {
            for (IConnectListener l : new ArrayList<>(connectListeners)) {
                l.onConnected();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void addOnConnectedListerner(IConnectListener l) {
        if (!connectListeners.contains(l)) {
            connectListeners.add(l);
        }
    }

    public void removeOnConnectedListerner(IConnectListener l) {
        connectListeners.remove(l);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener l) {
        listeners.remove(l);
    }

    public void setCommonBusinessHandle(Object handle) {
        businessHandle = handle;
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public int getPlayerStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == 3;
    }

    public int getCurrentIndex() {
        return index;
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public boolean hasNextSound() {
        return index + 1 < playList.size();
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public void playList(List<Track> tracks, int startIndex) {
        playList.clear();
        if (tracks != null) {
            playList.addAll(tracks);
        }
        play(startIndex);
    }

    public void play(int i) {
        if (i < 0 || i >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        index = i;
        Track track = playList.get(i);
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onSoundSwitch(last, track);
        }
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            status = 2;
            for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                l.onSoundPrepared();
            }
            start();
        });
        player.setOnCompletionListener(mp -> {
            status = 6;
            for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                l.onSoundPlayComplete();
            }
            if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                play(index);
            } else if (hasNextSound() && playMode != XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE) {
                playNext();
            } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP && !playList.isEmpty()) {
                play(0);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, "playback error " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(track.getPlayUrl32());
            status = 9;
            player.prepareAsync();
        } catch (Exception e) {
            fail(-1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int what, String message) {
        status = 7;
        XmPlayerException exception = new XmPlayerException(what, message);
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onError(exception);
        }
    }

    private void start() {
        player.start();
        status = 3;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onPlayStart();
        }
    }

    /** Resumes a paused sound, or starts the current one again. */
    public void play() {
        if (status == 5 && player != null) {
            start();
        } else if (status != 3 && index >= 0) {
            play(index);
        }
    }

    public void pause() {
        if (status == 3 && player != null) {
            player.pause();
            status = 5;
            for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                l.onPlayPause();
            }
        }
    }

    public void playNext() {
        if (hasNextSound()) {
            play(index + 1);
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            play(index - 1);
        }
    }

    public void resetPlayer() {
        boolean wasActive = status == 3 || status == 5;
        release();
        status = 0;
        if (wasActive) {
            for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                l.onPlayStop();
            }
        }
    }

    /** Milliseconds. */
    public int getDuration() {
        if (player != null && (status == 2 || status == 3 || status == 5 || status == 6)) {
            return player.getDuration();
        }
        PlayableModel sound = getCurrSound();
        return sound instanceof Track ? ((Track) sound).getDuration() * 1000 : 0;
    }

    /** Milliseconds. */
    public int getPlayCurrPositon() {
        if (player != null && (status == 3 || status == 5)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void seekToByPercent(float percent) {
        if (player != null && (status == 3 || status == 5)) {
            player.seekTo((int) (getDuration() * percent));
        }
    }

    private void release() {
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }
}
