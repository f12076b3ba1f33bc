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
    public void setSurface(android.view.Surface a0) { }
    public void setSurface(Object a0) { }
    public void setAutoPlay(boolean a0) { }
    public void setDuration(int a0) { }
    public void setDataSource(String a0) { }
    public void setState(int a0) { }
    public void seekTo(int a0) { }
    public Object getCurrentPosition() { return null; }
    public int getTargetState() { return 0; }
    public void setSupportAudio(boolean a0) { }
    public void setVolume(float a0, float a1) { }
    public void setStateListener(com.cmcm.report.listener.AdListener a0) { }
    public void setProgressListener(com.cmcm.report.listener.AdListener a0) { }
    public void setErrorListener(android.media.MediaPlayer.OnErrorListener a0) { }
    public Object stateListener;
    public Object progressListener;
    public static class PlayerTask {
        public Object targetState;
    }
}
