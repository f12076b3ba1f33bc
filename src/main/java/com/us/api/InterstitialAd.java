package com.us.api;

import android.content.Context;

import com.us.ads.PicksInterstitialActivity;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils2;

/**
 * Loads ads into a UsCommonAdView and shows them on the interstitial page.
 */
public class InterstitialAd {

    private Context context;
    private UsCommonAdView adView;
    private InterstitialAdListener listener;
    private int adNum = 5;
    private String posId;

    /**
     * Interstitial AD
     * @param ctx context
     * @param posId posId
     */
    public InterstitialAd(Context ctx,String posId){
        context = ctx;
        this.posId = posId;
    }

    /**
     * load ad
     */
    public void load(){
        AdLogger.logInfoWithTag("InterstitialAd",posId+" loadAd");

        // A view that is still ready is reused and reported as loaded without a new request.
        if(adView != null && adView.isReady()){
            notifyLoaded();
            return;
        }

        UsCommonAdView view = new UsCommonAdView(context);
        view.setPosId(posId);
        // Requests 10 ads; adNum, 5 by default, is what gets passed to the page on show.
        view.setAdNum(10);
        view.setCommonAdLoadListener(new UsCommonAdView.CommonAdLoadListener() {
            @Override
            public void onAdReady(UsCommonAdView adView) {
                InterstitialAd.this.adView = adView;
                if(adView != null){
                    ThreadUtils2.notifyAdReady();
                    notifyLoaded();
                }else{
                    // A null view is treated as a failure with code -1.
                    onAdFailed(null,-1);
                }
            }

            @Override
            public void onAdFailed(UsCommonAdView adView, int error) {
                InterstitialAd.this.adView = null;
                // Failures reach the listener through onFail.
                if(listener!= null)
                    listener.onFail();
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {

            }
        });

        view.loadAd();
    }

    /**
     * Gets the AD application packageName
     * @return package
     */
    public String getPackageName(){
        String pkg = "";
        if(adView != null){
            pkg = adView.getPkg();
        }
        return pkg;
    }

    /**
     * Call back listener.onLoaded
     */
    private void notifyLoaded(){
        if(listener != null)
            listener.onLoaded();
    }


    /**
     * Set the ad number passed to the interstitial page
     * @param num  5 by default
     */
    public void setAdNum(int num){
        adNum = num;
    }

    /**
     * Check if the ad has been Load
     * @return true ready   false not ready
     */
    public boolean isReady(){
        return adView != null && adView.isReady();
    }

    /**
     * Show AD
     */
    public void show(){
        // Does nothing if no ad is loaded. The view is used once, so each show needs a new load.
        if(adView != null){
            PicksInterstitialActivity.start(context,adView,listener,adNum);
            adView = null;
        }
    }

    /**
     * Set the listener
     * @param listener
     */
    public void setListener(InterstitialAdListener listener){
        this.listener = listener;
    }
}
