/*
 * Loads a full-screen ad for one place id by fetching its ad configs and building one loader per
 * recognised network, in config order. On a pooled thread it then tries the loaders one at a time
 * through FullScreenAdLoader, blocking on each attempt before starting the next, and stops at the
 * first that reports success. currentLoader holds the attempt in flight so cancelLoad can mark it
 * canceled. A missing config list, or one that yields no loaders, is reported as error 10014
 * straight from the config callback.
 */
package com.cmcm.ad.fullscreen.load;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.core.logic.config.bean.AdConfig;
import com.cmcm.ad.loader.ThreadPools;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.api.FullScreenLoader;
import com.cmcm.ad.fullscreen.impl2.NoOfferFullScreenLoader;
import com.cmcm.ad.fullscreen.impl2.TianMaFullScreenLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class FullScreenAdManager {
    private static final String TAG = "FullScreenAd";
    private Handler handler;
    /**
     * Replaced for every source attempt, so cancelLoad always acts on the latest attempt.
     */
    private FullScreenAdLoader currentLoader;
    private String placeId;
    private Context context;

    public FullScreenAdManager(Context context, String placeId, Handler handler) {
        this.handler = handler;
        this.placeId = placeId;
        this.context = context;
    }

    /**
     * Returns at once; all work happens in the config callback and then on the thread pool.
     */
    public void loadAd(final boolean preload,
                       final int requestType,
                       final FullScreenLoadListener onLoadListener) {

        AdDataManager.getInstance().getConfigs(placeId,
                new AdDataManager.ConfigCallback() {
                    @Override
                    public void onConfigsLoaded(String s, List<AdConfig> adConfigs) {
                        if (adConfigs != null) {
                            // 6 is only the initial capacity; the list grows with the configs.
                            final List<FullScreenLoader> adLoaders = new ArrayList<>(6);
                            for (AdConfig adConfig : adConfigs) {
                                // The first invalid entry ends the scan with break. Example: valid
                                // "tt", then null, then valid "cm" yields only the TianMa loader.
                                if (adConfig == null
                                        || TextUtils.isEmpty(adConfig.getAdNetName()) // 配置中网盟为空
                                        || TextUtils.isEmpty(adConfig.posId) // 配置中 posId 为空
                                        || adConfig.maxCount <= 0) {
                                    break;
                                }

                                // Network names match case-insensitively; an unrecognised name is
                                // skipped rather than ending the scan.
                                if ("tt".equalsIgnoreCase(adConfig.getAdNetName())
                                        ) { // 天马
                                    adLoaders.add(new TianMaFullScreenLoader(context, placeId, adConfig.posId));
                                } else if ("cm".equalsIgnoreCase(adConfig.getAdNetName())) {
                                    adLoaders.add(new NoOfferFullScreenLoader(context, placeId, adConfig.posId));
                                }
                            }

                            // Also reached when the very first config is invalid.
                            if (adLoaders.isEmpty()) {
                                if (onLoadListener != null) {
                                    onLoadListener.onError(10014, "request tian ma fail");
                                }
                                return;
                            }

                            // Runs on the pool because each attempt blocks on future.get.
                            ThreadPools.getCachedPool().execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                            final int size = adLoaders.size();
                                            for (int i = 0; i < size; i++) {
                                                FullScreenLoader adLoader = adLoaders.get(i);
                                                try {
                                                    AdLogger.error(TAG, placeId + ": use " + adLoader.getClass().getSimpleName() + " load full screen video ad ");
                                                    // Marks the previous attempt canceled so a late
                                                    // cached callback from it is not forwarded once the
                                                    // next source starts.
                                                    cancelLoad(); // 先取消上一个
                                                    // Only the loader built with i == size - 1 forwards
                                                    // errors and always returns true. With two sources,
                                                    // a failed first attempt returns false and the
                                                    // second ends the loop.
                                                    currentLoader = new FullScreenAdLoader(i == size - 1, adLoader, placeId, preload, requestType, onLoadListener, handler);
                                                    // The attempt runs on a second pool thread while
                                                    // this one waits on its future.
                                                    Future<Boolean> loadFuture = ThreadPools.getCachedPool().submit(currentLoader);
                                                    // Blocks until that attempt's loadAd returns, after
                                                    // a callback, the timeout or an interrupt.
                                                    Boolean adLoaded = loadFuture.get();
                                                    if (adLoaded) { // 如果成功就返回
                                                        break;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AdLogger.error(TAG, placeId + ":" + adLoader.getClass().getSimpleName()
                                                            + " request full screen video ad occur exception, message is "
                                                            + e.toString());
                                                }
                                            }

                                            // 执行完最后一个，休息 100 毫秒
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            AdLogger.error(TAG, placeId + ": "
                                                    + "FullScreenVideoAdThreadPoolHelper [loadFullScreenVideoAd] finish");
                                        }
                                    }
                            );
                        } else {
                            // A null config list gets the same 10014 error as an empty loader
                            // list.
                            if (onLoadListener != null) {
                                onLoadListener.onError(10014, "request tian ma fail");
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing before the first attempt; afterwards it only sets the attempt's canceled flag.
     */
    public void cancelLoad() {
        if (currentLoader != null) {
            currentLoader.cancel();
        }
    }
}
