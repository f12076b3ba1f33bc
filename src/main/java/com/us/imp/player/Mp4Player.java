// generated-skeleton
package com.us.imp.player;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class Mp4Player {
    public Mp4Player() { }
    private Object surface;
    private boolean autoPlay;
    private int duration;
    private String dataSource;
    private int state;
    private int currentPosition;
    private int targetState;
    private boolean supportAudio;
    private com.cmcm.report.listener.AdListener stateListener;
    private com.cmcm.report.listener.AdListener progressListener;
    private android.media.MediaPlayer.OnErrorListener errorListener;
    public void setSurface(Object v) { this.surface = v; }
    public void setAutoPlay(boolean v) { this.autoPlay = v; }
    public void setDuration(int v) { this.duration = v; }
    public void setDataSource(String v) { this.dataSource = v; }
    public void setState(int v) { this.state = v; }
    public int getCurrentPosition() { return currentPosition; }
    public int getTargetState() { return targetState; }
    public void setSupportAudio(boolean v) { this.supportAudio = v; }
    public void setStateListener(com.cmcm.report.listener.AdListener v) { this.stateListener = v; }
    public void setProgressListener(com.cmcm.report.listener.AdListener v) { this.progressListener = v; }
    public void setErrorListener(android.media.MediaPlayer.OnErrorListener v) { this.errorListener = v; }
    public void setSurface(android.view.Surface a0) { }
    public void seekTo(int a0) { }
    public void setVolume(float a0, float a1) { }
    public Object stateListener;
    public Object progressListener;
    public Mp4Player(android.content.Context a0) { }
    public static class PlayerTask {
        public Object targetState;
    }
}
