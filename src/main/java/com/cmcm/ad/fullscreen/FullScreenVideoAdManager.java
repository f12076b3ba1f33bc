/*
 * Acts as the process-wide entry point for full-screen video ads, keyed by place id. A lazily
 * created singleton keeps a map from place id to one FullScreenVideoAdLogic, which getLogic builds
 * on first use, and each public call checks its input before delegating to that provider. An empty
 * place id is rejected with error code 10000 and never creates a provider. When showing, the place
 * id is not passed in but read back from the ad through getTitle, so the ad's own stored id
 * selects the provider.
 */
package com.cmcm.ad.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.AdReportListener;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenAdAgent;
import com.cmcm.ad.fullscreen.api.FullScreenAdProvider;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;

import java.util.HashMap;

public class FullScreenVideoAdManager implements FullScreenAdAgent {
    public static final String LOG_TAG = "FullScreenAd";

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile FullScreenVideoAdManager instance;

    private Context context;
    /**
     * Only touched inside the synchronized getLogic. Entries are never removed, so each place id
     * keeps its provider and loader for the life of the process.
     */
    private HashMap<String, FullScreenAdProvider> logics = new HashMap<>();

    private FullScreenVideoAdManager(Context adapplication) {
        context = adapplication;

    }

    public static FullScreenVideoAdManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one. The context comes
        // from the SDK's app info, so the SDK must be set up before the first call.
        if (instance == null) {
            synchronized (FullScreenVideoAdManager.class) {
                if (instance == null) {
                    instance = new FullScreenVideoAdManager(AdServiceLocator.getSdk().getAppInfo().getContext());
                }
            }
        }
        return instance;
    }


    /**
     * 基于广告位，判断当前缓存池是否存在可用的激励视频广告
     *
     * @param placeId 广告位id
     */
    @Override
    public boolean isReady(String placeId, boolean contain) {
        // Starts as false, so an empty place id reports that no ad is ready instead of throwing.
        boolean fullScreenVideoAdValid = false;
        if (TextUtils.isEmpty(placeId)) {
            AdLogger.error(LOG_TAG, placeId + ":FullScreenVideoAdManager [isFullScreenVideoAdValid] placeId is empty ");
        } else {
            FullScreenAdProvider logic = getLogic(placeId);
            fullScreenVideoAdValid = logic.isReady(contain);
        }
        return fullScreenVideoAdValid;
    }

    /**
     * 基于传入的激励视频的广告位，加载一条广告缓存
     *
     * @param placeId 广告位id
     */
    @Override
    public void loadAd(String placeId, int rewardTotal, FullScreenLoadListener listener) {
        // A null listener throws here. preloadAd instead accepts null, since a preload may have
        // nobody waiting for it.
        if (null == listener) {
            AdLogger.error(LOG_TAG, placeId + ":FullScreenVideoAdManager [fetchFullScreenVideoAd] listener is null ");
            throw new RuntimeException(placeId + ":FullScreenVideoAdManager [fetchFullScreenVideoAd] listener is null ");
        }
        if (TextUtils.isEmpty(placeId)) {
            // The listener is told before the log line, and no provider is created for the empty
            // id.
            listener.onError(10000, "place id is empty");
            AdLogger.error(LOG_TAG, placeId + ":FullScreenVideoAdManager [fetchFullScreenVideoAd] placeId is empty ");
        }else{
            getLogic(placeId).loadAd(rewardTotal,listener);
        }
    }

    @Override
    public void preloadAd(String adPlaceId, int rewardTotal, FullScreenLoadListener listener) {
        if (TextUtils.isEmpty(adPlaceId)) {
            if (null != listener) {
                listener.onError(10000, "place id is empty");
            }
            AdLogger.error(LOG_TAG, adPlaceId + ":FullScreenVideoAdManager [preloadFullScreenVideoAd] placeId is empty");
        } else {
            getLogic(adPlaceId).preloadAd(rewardTotal, listener);
        }
    }

    @Override
    public void showAdWithoutReport(Activity activity, FullScreenAd func, AdInteractionListener adInteractionListener) {
        // Delegates to showAd with no report listener, so download events are not forwarded
        // anywhere.
        showAd(activity, func, adInteractionListener, null);
    }

    @Override
    public void showAd(Activity activity, FullScreenAd func, AdInteractionListener interactionListener, AdReportListener downloadListener) {
        if (null == func) {
            AdLogger.error(LOG_TAG, "FullScreenVideoAdManager [showFullScreenVideoAd] IFullScreenVideoAd is null ");
            if (interactionListener != null) {
                interactionListener.onAdError(10001, "IFullScreenVideoAd is null");
            }
            return;
        }
        // getTitle turns a null id into "" and never returns null, so the emptiness check below
        // also covers ads created without a place id.
        String adPlaceId = func.getTitle();
        if (TextUtils.isEmpty(adPlaceId)) {
            AdLogger.error(LOG_TAG, adPlaceId + ":FullScreenVideoAdManager [showFullScreenVideoAd] placeId is empty ");
            if (interactionListener != null) {
                interactionListener.onAdError(10000, "place id is empty");
            }
            return;
        }
        getLogic(adPlaceId).showAd(activity,func,interactionListener,downloadListener);
    }

    /**
     * synchronized so that concurrent first calls for the same id share one provider instead of
     * each building its own loader. For example, two threads asking for an unseen id at the same
     * moment still leave a single map entry.
     */
    private synchronized FullScreenAdProvider getLogic(String adPlaceId) {
        FullScreenAdProvider logic = logics.get(adPlaceId);
        if (logic == null) {
            logic = new FullScreenVideoAdLogic(context, adPlaceId);
            logics.put(adPlaceId, logic);
        }
        return logic;
    }
}
