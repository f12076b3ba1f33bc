package com.cmcm.stimulate.util;

import android.content.Context;
import android.media.AudioManager;

import com.telbenex.keyboard.commonutils.AppContext;

/**
 * Takes audio focus while a video ad plays (so music pauses) and gives it back after.
 */
public class AudioFocusUtil {

    private static volatile AudioFocusUtil sInstance;

    private final AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static AudioFocusUtil getInstance() {
        if (sInstance == null) {
            synchronized (AudioFocusUtil.class) {
                if (sInstance == null) {
                    sInstance = new AudioFocusUtil();
                }
            }
        }
        return sInstance;
    }

    private AudioManager getAudioManager() {
        Context context = AppContext.getInstance() == null ? null : AppContext.getInstance().getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        AudioManager am = getAudioManager();
        return am != null && am.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseAudioFocus() {
        AudioManager am = getAudioManager();
        if (am != null) {
            am.abandonAudioFocus(mListener);
        }
    }
}
