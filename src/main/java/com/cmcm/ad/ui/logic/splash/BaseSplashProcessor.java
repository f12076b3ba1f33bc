/*
 * Shared base for the splash ad processors. Subclasses report preparation results and user
 * operations through protected helpers, and each helper posts the listener call to a main-thread
 * Handler, so a caller on a background thread still reaches the listeners on the UI thread.
 * setAdData supplies the prepare listener, while setters supply the operator listener and the ad
 * view. The lifecycle callbacks are empty hooks for subclasses to override.
 */
package com.cmcm.ad.ui.logic.splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.manager.AdManager;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;

/**
 * 开机页广告处理器
 */
public class BaseSplashProcessor implements SplashAdProcessor {
    private AdOperatorListener adListener;
    private AdResPrepareListener viewCallback;

    protected AdView2 adCallback;

    /**
     * Bound to the main looper, so every posted listener call runs on the UI thread, whatever
     * thread triggered it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setAdData(NativeAd ad, AdResPrepareListener listener) {
        viewCallback = listener;
    }

    @Override
    public void onAdDataReady(NativeAd ad) {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdError(int errorCode) {
    }

    public void bindView(View adView){
    }
    public void setAdCallback(AdView2 adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Looks up the download progress for the key and returns its file path only when the download
     * state equals 3. An empty key, a missing progress or state object, or any other state returns
     * null.
     */
    protected String extractContent(String downloadKey){
        String filePath = null;
        if(!TextUtils.isEmpty(downloadKey)){
            DownloadProgress dp = AdManager.getDownloadProgress(downloadKey);
            if(dp != null){
                DownloadState ds = dp.getDownloadState();
                if(ds != null && ds.getState() == 3){
                    filePath = ds.getFilePath();
                }
            }
        }
        return filePath;
    }

    /**
     * Does nothing when no prepare listener was set. The error code is captured and delivered
     * later on the main thread.
     */
    protected void reportError(final int errorCode){
        if(viewCallback != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewCallback.onPrepareFailed(errorCode);
                }
            });
        }
    }

    protected void notifyAdReady(){
        if(viewCallback != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewCallback.onPrepared();
                }
            });
        }
    }
    /**
     * Sends the operator code with null for the other two arguments, and only when an operator
     * listener was set.
     */
    protected void notifyAdOperator(final int operator){
        if(adListener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdOperator(operator, null, null);
                }
            });
        }
    }
    public void setAdOperatorListener(AdOperatorListener listener) {
        adListener = listener;
    }
}
