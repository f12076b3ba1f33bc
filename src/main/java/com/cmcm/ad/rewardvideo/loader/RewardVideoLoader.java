/*
 * Tries each RewardLoader for a slot in order, running one RewardVideoLoadTask at a time on the
 * cached pool until a task returns true. The loader list comes from AdLoaderFactory and is rebuilt
 * whenever it is null or empty. currentTask holds the running attempt so that cancel can flag it
 * before the next attempt replaces it.
 */
package com.cmcm.ad.rewardvideo.loader;

import android.content.Context;
import android.os.Handler;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardLoader;
import com.cmcm.ad.loader.AdLoaderFactory;
import com.cmcm.ad.loader.ThreadPools;

import java.util.List;

/**
 * 激励视频广告加载类
 */
public class RewardVideoLoader {
    private static final String TAG = "RewardVideoAd";

    private RewardVideoLoadTask currentTask;

    private List<RewardLoader> adLoaders;

    private Context context;
    
    private String slotId;
    
    private Handler handler;
    private  boolean skipResourceTimer = false;

    public RewardVideoLoader(Context context, String slotId, Handler handler) {
        this.handler = handler;
        this.slotId = slotId;
        this.context = context;
        adLoaders = AdLoaderFactory.buildSplitAdLoaders(context, slotId);
    }

    public void setSkipResourceTimer(boolean skipResourceTimer) {
        this.skipResourceTimer = skipResourceTimer;
    }

    public List<RewardLoader> getAdLoaders() {
        refreshAdLoaders();
        return adLoaders;
    }

    /**
     * Returns at once; the chain runs on a pool thread that blocks on each task in turn.
     */
    public void loadRewardVideoAd(final boolean forceLoad, final int type, final RewardLoadListener listener) {
        refreshAdLoaders();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final int size = adLoaders.size();
                for(int i = 0 ; i < size ; i++) {
                    RewardLoader loader = adLoaders.get(i);
                    try{
                        AdLogger.error(TAG, slotId + ": use " + loader.getClass().getSimpleName() + " load reward video ad ");
                        // Flags the previous attempt so its late load or cache callbacks are
                        // ignored.
                        cancel();// 取消旧的任务
                        // Only the task built with i == size - 1 is marked last, so only its
                        // failure reaches the listener.
                        currentTask = new RewardVideoLoadTask(i == size - 1,loader,slotId, forceLoad, type, listener, handler);
                        currentTask.setSkipResourceTimer(skipResourceTimer);
                        // get() blocks until the task's wait ends; an exception is logged and the
                        // loop moves on to the next loader.
                        Boolean ret = (Boolean) ThreadPools.getCachedPool().submit(currentTask).get();
                        if(ret) {
                            break;
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        AdLogger.error(TAG, slotId + ":" + loader.getClass().getSimpleName() + " request reward video ad occur exception, message is " + e.toString());
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AdLogger.error(TAG, slotId + ": RewardVideoAdThreadPoolHelper [loadRewardVideoAd] finish");
            }
        });
    }

    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public void refreshAdLoaders() {
        // The list is rebuilt only when it is null or empty, and only if a context is available.
        if (adLoaders == null || adLoaders.size() == 0) {
            if (context != null) {
                adLoaders = AdLoaderFactory.buildSplitAdLoaders(context, slotId);
            }
        }
    }
}
