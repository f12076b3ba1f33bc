/*
 * Adapts an object of type aa to the FullScreenAd contract, on top of the shared state in
 * AbstractFullScreenVideoAd. The listener setters wrap the caller's AdInteractionListener or
 * AdReportListener in callbacks registered on that object, each guarded against a null listener.
 * show delegates to do__4. canShow decides whether a cached ad is still usable by comparing the
 * creation and ready timestamps with AdConstants.CACHE_EXPIRE_MILLIS.
 */
package com.cmcm.ad.fullscreen.impl;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.cmcm.ad.loader.AdConstants;
import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.AdReportListener;

public class TtFullScreenVideoAd extends AbstractFullScreenVideoAd {
    /**
     * canShow treats a null value here as not showable.
     */
    private  aa ttAd;


    public TtFullScreenVideoAd(String adPlaceId,String adScene,int type,aa interactionAd){
        super(adPlaceId,adScene,type);
        ttAd=interactionAd;
    }


    @Override
    public int getPrice() {
        return 1;
    }

    @Override
    public byte getSourceType() {
        return 3;
    }

    @Override
    public int getCreativeType() {
        return 8009;
    }

    @Override
    public String getRequestId() {
        return "com.tt.ad";
    }

    @Override
    public int getDuration(){
        // The value is 5 for any code other than 2, 3 or 4. For example, do__2() returning 3 gives
        // 2, and returning 7 gives 5.
        int duration=5;
        switch (ttAd.do__2()){
            case CODE_TWO:
                duration=3;
                break;
            case CODE_THREE:
                duration=2;
                break;
            case CODE_FOUR:
                duration=1;
                break;
                default:
                    break;

        }
        return duration;
    }




    @Override
    public void setInteractionListener(final AdInteractionListener interactionListener) {

        // The five callbacks forward, in order, to onAdShow, onAdVideoBarClick, onAdClose,
        // onVideoComplete and onSkippedVideo; nothing registered here calls onAdError.
        ttAd.do__5(new aa.a_2() {
            @Override
            public void do__2() {
                if(interactionListener!=null){
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void if__2() {
                if(interactionListener!=null){
                    interactionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void for_() {
                if(interactionListener!=null){
                    interactionListener.onAdClose();
                }
            }

            @Override
            public void int_() {
                if(interactionListener!=null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void new_() {
                if(interactionListener!=null) {
                    interactionListener.onSkippedVideo();
                }
            }
        });

    }

    @Override
    public void setDownloadListener(final AdReportListener downloadListener) {
        // Each download event goes to one report method, with total bytes, current bytes, file
        // name and app name passed through unchanged.
        ttAd.do__6(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if(downloadListener!=null){
                    downloadListener.reportStart();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                if(downloadListener!=null){
                    downloadListener.reportShow(totalBytes,currentBytes,fileName,appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                if(downloadListener!=null){
                    downloadListener.reportClose(totalBytes,currentBytes,fileName,appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                if(downloadListener!=null){
                    downloadListener.reportLoad(totalBytes,currentBytes,fileName,appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if(downloadListener!=null){
                    downloadListener.reportClick(totalBytes,fileName,appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if(downloadListener!=null){
                    downloadListener.reportError(fileName,appName);
                }
            }

        });

    }


    @Override
    public void show(Activity activity) {
        // Shows the ad with the skip flag set to ENABLED, which is true.
        showWithMode(activity,ENABLED);

    }

    @Override
    public void showWithMode(Activity activity, boolean skip) {
        ttAd.do__4(activity,skip);
    }

    @Override
    public void setMuted(boolean muted) {
        ttAd.do__7(muted);
    }

    @Override
    public boolean canShow(boolean contain) {
        // contain selects the stricter check. With true, the ad must also have been marked ready
        // within the expiry window; with false, only its age since creation counts.
        if(contain){
         return    isReadyWithinTimeout();
        }else{
           return isCreatedWithinTimeout();

        }
    }
    private boolean isCreatedWithinTimeout() {
        // For example, if CACHE_EXPIRE_MILLIS were 1000, an ad created 1500 ms ago would return
        // false even with a non-null ttAd.
        return ttAd!=null&&System.currentTimeMillis()-getCreateTime()< AdConstants.CACHE_EXPIRE_MILLIS;

    }

    private boolean isReadyWithinTimeout() {
        // If markReady was never called, readyTime is 0, so the difference is the whole current
        // epoch time and this returns false. A check with contain set to true therefore needs
        // markReady to have run first.
        return isCreatedWithinTimeout()&&System.currentTimeMillis()-getReadyTime()<AdConstants.CACHE_EXPIRE_MILLIS;
    }
}
