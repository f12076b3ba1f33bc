/*
 * Lazily created singleton that loads one ad for a numeric position and keeps the loaded
 * ConfigReader for later retrieval. It notifies a weakly held FailCallback when loading fails.
 * loadAd maps the position through AdPosition.getPostId, clears the previous ad, and returns
 * whether the ad present right after the SDK call is an AdmobAdAdapter. An ad delivered later
 * through onAdsRefreshed is stored but not reflected in that return value. clear and destroy drop
 * the ad and cancel any timer, and destroy also discards the singleton.
 */
package com.cmcm.stimulate.turntable.ad;

import android.app.Activity;
import android.util.Log;

import com.cmcm.ad.AdProvider;
import com.cmcm.ad.sdk.config.ConfigReader;
import com.cmcm.ad.e.a.callback.AdLoadCallback;
import com.cmcm.ad.e.a.callback.AdTag;
import com.cmcm.ad.data.dataProvider.adlogic.adapter.AdmobAdAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

public class AdManager {
    private volatile static AdManager instance;
    private Activity activity;
    private ConfigReader ad;

    private Timer timer;

    private AdManager(){
    }
    /**
     * Double-checked locking on the volatile field so concurrent first calls create a single
     * instance.
     */
    public static AdManager getInstance(){
        if(instance==null){
            synchronized (AdManager.class){
                if(instance==null){
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否加载了admob
     */
    public boolean loadAd(final int postid){
        ad = null;
        Log.e("adlog", "广告postid" + AdPosition.getPostId(postid));
        // The ad field is set from the SDK's return value, and in onAdsRefreshed the first list
        // element is stored only if ad is still null. If ad is already set or the list is null or
        // empty, the fail callback fires instead.
        ad = AdProvider.getAdSdk().loadAd(AdPosition.getPostId(postid), new AdLoadCallback() {
            @Override
            public void onAdsRefreshed(List<ConfigReader> adsList) {
                Log.e("adlog", "succcess::::::::::");
                if(ad == null && adsList != null && adsList.size() > 0){
                    ad =adsList.get(0);
                }else{
                    if(AdManager.getInstance().getCallback()!=null){
                        AdManager.getInstance().getCallback().failAd();
                    }
                }
            }

            @Override
            public void onAdError(AdTag mAdTag) {
                Log.e("adlog", "fail::::::::::");
                if(AdManager.getInstance().getCallback()!=null){
                    AdManager.getInstance().getCallback().failAd();
                }
            }
        },false);
        return  ad instanceof AdmobAdAdapter;
    }



    public ConfigReader getAd(){
        return this.ad;
    }

    public void cancelTimer(){
        if(this.timer!=null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public void destroy(){
        this.activity = null;
        this.ad = null;
        // This clears the static field, so the next getInstance creates a new manager.
        this.instance = null;
        cancelTimer();
    }

    public void clear(){
        this.activity = null;
        this.ad = null;
        cancelTimer();
    }

    public interface FailCallback{
        void failAd();
    }

    /**
     * Weak reference, so a listener that is garbage-collected makes getCallback return null and
     * failures go unreported.
     */
    private WeakReference<FailCallback> callback;

    public void setCallback(FailCallback callback){
        this.callback = new WeakReference<>(callback);
    }

    public FailCallback getCallback(){
        return this.callback!=null?this.callback.get():null;
    }

}
