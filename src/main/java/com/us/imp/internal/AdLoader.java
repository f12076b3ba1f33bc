package com.us.imp.internal;

import android.os.AsyncTask;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.AdLoadTask;
import com.us.imp.internal.loader.MarketResponse;
import com.us.utils.HttpUtils;
import com.us.utils.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the Picks ads of one placement: runs an AdLoadTask (the placement's cache while it is
 * fresh, else the ad server; filtered by MarketResponse.filterAds) and hands the listener, on the
 * main thread, onAdLoaded(AdLoadResult) with at most adCount ads, or onLoadFailed(AdLoadResult)
 * with the task's error code.
 */
public class AdLoader {
    private final String posId;
    private AdListener listener;
    private int adCount = 10;
    private boolean preload;
    private int adPosition;
    private int mode = 1;
    private int maxRetry;
    private int timeoutMs;
    private Map<String, String> params;
    private boolean gif;
    private RequestConfig requestConfig;

    public AdLoader(String posId) {
        this.posId = posId;
    }

    public Object setListener(AdListener v) { this.listener = v; return null; }
    public Object setAdListener(AdListener v) { this.listener = v; return null; }
    public void setCount(int v) { this.adCount = v; }
    public void setAdCount(int v) { this.adCount = v; }
    public void setAdNum(int v) { this.adCount = v; }
    public void setBatchSize(int v) { this.adCount = v; }
    public void setPreload(boolean v) { this.preload = v; }
    public void setAdPosition(int v) { this.adPosition = v; }
    public void setTimeoutSeconds(int v) { this.timeoutMs = v * 1000; }
    public void setTimeout(long v) { this.timeoutMs = (int) v; }
    /** 1: the cache while fresh, else the network; 2: always the network; 3: the cache only. */
    public void setRequestMode(int v) { this.mode = v; }
    public void setMode(int v) { this.mode = v; }
    public void setType(int v) { this.mode = v; }
    public void setMaxRetry(int v) { this.maxRetry = v; }
    public void setParams(Map<String, String> v) { this.params = v; }
    public void setExtras(HashMap<String, String> v) { this.params = v; }
    public void enableGif() { this.gif = true; }

    public void reset() {
        params = null;
        preload = false;
        mode = 1;
    }

    public void load() {
        run(0);
    }

    public void loadAd() { load(); }
    public void start() { load(); }

    public void loadWithConfig(RequestConfig config) {
        this.requestConfig = config;
        load();
    }

    private void run(final int attempt) {
        Map<String, String> extra = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (adPosition > 0) {
            extra.put("adpos", String.valueOf(adPosition));
        }
        if (gif) {
            extra.put("gif", "1");
        }
        Task task = new Task(attempt, extra);
        if (requestConfig != null || timeoutMs > 0) {
            HttpUtils.RequestConfig config = new HttpUtils.RequestConfig();
            config.timeoutMs = requestConfig != null ? requestConfig.timeoutMs : timeoutMs;
            task.setRequestConfig(config, true);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private final class Task extends AdLoadTask {
        private final int attempt;
        private volatile int errorCode;

        Task(int attempt, Map<String, String> extra) {
            super(0, 0, posId, preload, mode, extra);
            this.attempt = attempt;
        }

        @Override
        public void onLoadError(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        protected void onPostExecute(Object object) {
            AdListener l = listener;
            List<AdInfo> ads = object instanceof MarketResponse ? ((MarketResponse) object).getAds() : null;
            if (errorCode == 0 && (ads == null || ads.isEmpty())) {
                errorCode = 102;
            }
            if (errorCode != 0) {
                // network failures (104/105) are tried again while retries are left
                if ((errorCode == 104 || errorCode == 105) && attempt < maxRetry) {
                    run(attempt + 1);
                    return;
                }
                if (l != null) {
                    l.onLoadFailed(new AdLoadResult(errorCode));
                }
                return;
            }
            List<AdInfo> picked = new ArrayList<>(ads.subList(0, Math.min(ads.size(), Math.max(adCount, 1))));
            if (l != null) {
                l.onAdLoaded(new AdLoadResult(picked));
            }
        }
    }
}
