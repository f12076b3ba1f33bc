/*
 * A singleton that connects a Flutter MethodChannel named "ximalaya" to the audio SDK's
 * XmPlayerManager. attach must run before any call arrives. It stores the application context,
 * creates the loading dialog, registers one PlayerStatusListener, and installs the handler for the
 * play, play-list and pause calls. Play actions show the loading dialog, and the listener closes
 * it on start, pause, stop, completion, progress and error. The listener also sends event 2
 * through EventChannelHelper on most state changes.
 */
package com.nornelia.stepformoney.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.cmcm.ximalaya.XimalayaManager;
import com.cmcm.ximalaya.report.AlbumDetailReport;
import com.cmcm.cn.loginsdk.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.util.List;
import java.util.Map;

public class XimalayaPlayerBridge {
    private final static String CHANNEL_NAME="ximalaya";
    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static XimalayaPlayerBridge instance=null;
    private MethodChannel methodChannel;
    private XmPlayerManager mPlayerManager;
    private LoadingDialog mPlayerDialog;
    private Context appContext;
    private PlayerStatusListener mPlayerStatusListener;
    private XimalayaPlayerBridge(){

    }

    public static XimalayaPlayerBridge getInstance(){
        if(instance==null){
            synchronized (XimalayaPlayerBridge.class){
                if(instance==null){
                    instance=new XimalayaPlayerBridge();
                }
            }
        }
        return instance;
    }

    public void attach(FlutterView flutterView, Activity activity){
        if(activity==null){
            return;
        }
        // The application context is kept so that the error Toast does not hold on to the
        // activity.
        appContext=activity.getApplicationContext();
        mPlayerDialog = new LoadingDialog(activity, R.style.ximalaya_transparent_dilog_style);
        mPlayerManager=XmPlayerManager.getInstance(activity.getApplicationContext());
        // On a repeat attach, the existing listener is removed before it is added again, so it is
        // never registered twice.
        if(mPlayerStatusListener==null){
            mPlayerStatusListener=new PlayerStatusListener();
        }else{
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        // Each attach makes a new channel on the given FlutterView and replaces the handler.
        methodChannel =new MethodChannel(flutterView,CHANNEL_NAME);
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                if(methodCall.method.equals("xiMaLaYaPaly")){
                    // Play is requested only when getPlayerStatus() returns 5. The call answers
                    // true either way.
                    if (mPlayerManager.getPlayerStatus() == 5) {
                        showDialog();
                        mPlayerManager.play();
                    }
                    result.success(true);
                }else if(methodCall.method.equals("xiMaLaYaPlayList")){
                    // The arguments must be a map of strings, where track_list is a JSON array of
                    // Track. A missing or empty track_list answers true without playing anything.
                    Map<String,String> argumentsMap=( Map<String,String>)methodCall.arguments;
                    String track_list=argumentsMap.get("track_list");
                    if(TextUtils.isEmpty(track_list)){
                        result.success(true);
                        return;
                    }
                    String index =argumentsMap.get("index");
                    Gson gson=new Gson();
                   List<Track> tracks=gson.fromJson(track_list,new TypeToken<List<Track>>() {}.getType());
                    if(tracks!=null&&tracks.size()>0){
                        AlbumDetailReport.reportAlbumDefault(8);
                        // index must be a decimal string such as "2"; a missing or non-numeric
                        // value makes parseInt throw.
                        playTracks(tracks,Integer.parseInt(index));
                    }
                    result.success(true);
                }else if(methodCall.method.equals("xiMaLaYaPause")){
                    if (mPlayerManager.getPlayerStatus() == 3) {
                        mPlayerManager.pause();
                    }
                    result.success(true);
                }else{
                    // Any other method name answers notImplemented.
                    result.notImplemented();
                }
            }
        });
    }

    private void showDialog() {
        if (mPlayerDialog != null && !mPlayerDialog.isShowing()) {
            mPlayerDialog.show();
        }
    }

    private void dismissDialog() {
        if (mPlayerDialog != null && mPlayerDialog.isShowing()) {
            mPlayerDialog.dismiss();
        }
    }

    private void playTracks(final List<Track> tracks,final int index){
        // init runs on every play request. If the service is already connected, the list plays at
        // once; otherwise it is queued on a one-shot connect listener.
        mPlayerManager.init();
        if (mPlayerManager.isConnected()) {
            mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
            showDialog();
            mPlayerManager.playList(tracks, index);
            XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
        } else {
            mPlayerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    // The listener removes itself first, so a later reconnect does not replay this
                    // list.
                    mPlayerManager.removeOnConnectedListerner(this);
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                    showDialog();
                    mPlayerManager.playList(tracks, index);
                    XimalayaManager.saveAccessToken(String.valueOf(System.currentTimeMillis()));
                }
            });
        }
    }


    /**
     * Forwards player state to Flutter through EventChannelHelper.sendEvent(2) and closes the
     * loading dialog once playback settles.
     */
    class PlayerStatusListener implements IXmPlayerStatusListener {

        @Override
        public void onPlayStart() {
            EventChannelHelper.sendEvent(2);
            dismissDialog();
        }

        @Override
        public void onPlayPause() {
            EventChannelHelper.sendEvent(2);
            dismissDialog();
        }

        @Override
        public void onPlayStop() {
            EventChannelHelper.sendEvent(2);
            dismissDialog();
        }

        @Override
        public void onSoundPlayComplete() {
            EventChannelHelper.sendEvent(2);
            dismissDialog();
        }

        /**
         * Prepared sends the event but leaves the dialog open; start or the first progress tick
         * closes it.
         */
        @Override
        public void onSoundPrepared() {
            EventChannelHelper.sendEvent(2);
        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int i) {

        }

        /**
         * Any progress tick closes the dialog, which also covers playback that reports progress
         * without a start callback.
         */
        @Override
        public void onPlayProgress(int i, int i1) {
            dismissDialog();
        }

        @Override
        public boolean onError(XmPlayerException e) {
            EventChannelHelper.sendEvent(2);
            dismissDialog();
            // A Toast about the missing network is shown only when the device is offline. The
            // method returns false for every error.
            boolean bConnected = NetworkType.isConnectTONetWork(appContext);
            if (!bConnected) {
                Toast.makeText(appContext, R.string.ximalaya_no_networ_toast, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }
}
