/*
 * Receives ad lifecycle events as an AdEventListener and turns each one into an AdConfig (always a
 * new AdItemParams) through one of three builders. It then forwards the config to one method of
 * the AdLoadCallback taken from AdCacheManager when the singleton is created. The forwarding does
 * not pair methods by name: for example onAdShown calls onAdPreloaded, onAdClicked calls
 * onAdRemoved, and onAdDownloadStart calls onAdExpired. Each built config also gets a version
 * number from the provider held in ProviderHolder, which AdSdkImpl.setComponents installs. So the
 * lookup in resolvePicksVersion depends on that setup having run first.
 */
package com.cmcm.ad;

import android.text.TextUtils;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.model.listener.AdEventListener;
import com.cmcm.ad.report3.AdCacheManager;
import com.cmcm.ad.report.params.AdItemParams;
import com.cmcm.ad.callback.AdLoadCallback;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.JsonAdBean;
import com.cmcm.ad.provider.ProviderHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdDispatcher implements AdEventListener {

    /**
     * Marked volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed dispatcher to another thread.
     */
    private static volatile AdDispatcher instance = null;

    /**
     * The only sink for every config built here. It is fixed in the constructor, so AdCacheManager
     * must be able to return its handler the first time getInstance runs.
     */
    private AdLoadCallback cacheStore = null;

    private AdDispatcher() {
        cacheStore = AdCacheManager.getInstance().getAdHandler();
    }

    public static AdDispatcher getInstance() {
        if (null == instance) {
            synchronized (AdDispatcher.class) {
                if (null == instance) {
                    instance = new AdDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdShown(NativeAd ad, String userAgent, String source) {
        // The userAgent argument fills the request id slot, so it becomes the config's user agent
        // and the key used by resolvePicksVersion.
        AdConfig adConfig = buildAdConfig(ad, userAgent, source);
        cacheStore.onAdPreloaded(adConfig);
    }

    @Override
    public void onAdMapEvent(Map<String, NativeAd> adsMap, String requestId, String source) {
        // Drops a null map or an empty request id. Then it builds one config per non-null entry,
        // marks each ad as shown, and nulls its entry so that passing the same map again reports
        // nothing. For example, {a→ad1, b→null, c→ad2} sends a batch of two configs and leaves all
        // three values null.
        if (adsMap == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        List<AdConfig> configs;
        configs = new ArrayList<>();

        Set<Map.Entry<String, NativeAd>> entrySet = adsMap.entrySet();

        for (Iterator<Map.Entry<String, NativeAd>> iterator = entrySet.iterator(); iterator.hasNext();) {
            Map.Entry<String, NativeAd> entry = iterator.next();
            if (null != entry.getValue()) {
                NativeAd nativeAd = entry.getValue();
                AdConfig adConfig = buildAdConfig(nativeAd, requestId, source);
                configs.add(adConfig);
                nativeAd.setIsShowed(1); // 标记为已播放
                // This writes into the caller's map, so the map must support Entry.setValue. An
                // unmodifiable map would throw UnsupportedOperationException here.
                entry.setValue(null);
            }
        }

        // A map that is empty or holds only nulls produces no callback at all.
        if (!configs.isEmpty()) {
            cacheStore.onAdListLoaded(configs);
        }
    }

    @Override
    public void onAdRequested(String requestId, NativeAd nativeAd, String source) {
        // Events with a null ad or an empty request id are ignored.
        if (nativeAd == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        // Hot ads are skipped here and in the two download handlers, onAdPaused and onAdResumed.
        // They are not skipped in onAdCompleted, onAdClicked or onAdSizeChanged.
        if (nativeAd.isHot()) {
            return;
        }

        AdConfig adConfig = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdCached(adConfig);
    }

    @Override
    public void onAdError(String source, String sourcePosId, int size) {
        // Error events carry no ad, so the simple builder is used and sourcePosId serves as both
        // the user agent and the placement id.
        AdConfig adConfig = buildSimpleConfig(source, sourcePosId, size);
        cacheStore.onAdPreloaded(adConfig);
    }

    @Override
    public void onAdInstalled(String source, String sourcePosId, int size) {
        AdConfig config = buildSimpleConfig(source, sourcePosId, size);
        cacheStore.onAdCached(config);
    }

    @Override
    public void onAdLoadTimed(String source, String sourcePosId, String unionType, int size) {
        // Same as the simple builder, except that unionType becomes the placement id instead of
        // sourcePosId.
        AdConfig config = buildSourceConfig(source, sourcePosId, unionType, size);
        cacheStore.onAdPreloaded(config);
    }

    @Override
    public void onAdRangeEvent(String source, String sourcePosId, String unionType, int size, int switchType) {
        AdConfig config = buildSourceConfig(source, sourcePosId, unionType, size);
        // This is the only path that sets a mode on the config. The setting happens after the
        // builder returns.
        config.setMode(switchType);
        cacheStore.onAdCached(config);
    }

    @Override
    public void onAdDownloadFinish(String requestId, NativeAd nativeAd, String source) {
        if (nativeAd == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        if (nativeAd.isHot()) {
            return;
        }

        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdClicked(config);
    }

    @Override
    public void onAdDownloadStart(String requestId, NativeAd nativeAd, String source) {
        if (nativeAd == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        if (nativeAd.isHot()) {
            return;
        }

        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdExpired(config);
    }

    @Override
    public void onAdPaused(String requestId, NativeAd nativeAd, String source) {
        // Unlike most handlers, this one does not check requestId, so an empty id reaches
        // buildAdConfig and the version lookup.
        if (nativeAd == null) {
            return;
        }

        if (nativeAd.isHot()) {
            return;
        }

        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdFailed(config);
    }

    @Override
    public void onAdResumed(String requestId, NativeAd nativeAd, String source) {
        // Like onAdPaused, this handler has no requestId check.
        if (nativeAd == null) {
            return;
        }

        if (nativeAd.isHot()) {
            return;
        }

        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdShowed(config);
    }

    @Override
    public void onAdCompleted(String requestId, NativeAd nativeAd, String source) {
        if (nativeAd == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        // Hot ads are not filtered here; any ad with a non-empty request id is reported.
        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdLoaded(config);
    }

    @Override
    public void onAdClicked(String requestId, NativeAd nativeAd, String source) {
        if (nativeAd == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        cacheStore.onAdRemoved(config);
    }

    @Override
    public void onAdStatusChanged(String source, String sourcePosId, String unionType) {
        // sourcePosId is parsed as a JSON bean, and a null parse result sends nothing. The
        // arguments shift by one slot: source fills the request id slot (user agent and
        // version-lookup key) and unionType fills the source slot (locale).
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(sourcePosId)) {
            return;
        }

        JsonAdBean jsonAdBean = JsonAdBean.parse(sourcePosId);
        if (jsonAdBean != null) {
            AdConfig config = buildAdConfig(jsonAdBean, source, unionType);
            cacheStore.onAdRemoved(config);
        }
    }

    @Override
    public void onAdSizeChanged(NativeAd nativeAd, String requestId, String source, int cached, int total) {
        if (nativeAd == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        AdConfig config = buildAdConfig(nativeAd, requestId, source);
        // The cached and total counts are passed through unchanged alongside the config.
        cacheStore.onAdRangeUpdated(config, cached, total);
    }

    /**
     * Copies ad fields into the AdConfig setters: request id→user agent, description→tag,
     * package→version, resType→priority, sugType→maxRetry, source→locale, third-party impression
     * url→channel, click tracking url→region, looked-up version→timeout, sourcePosId→placement id.
     */
    private AdConfig buildAdConfig(NativeAd nativeAd, String requestId, String source) {
        AdConfig adConfig = new AdItemParams();
        adConfig.setUserAgent(requestId);
        adConfig.setTag(nativeAd.getAdDesc());
        adConfig.setVersion(nativeAd.getPkg());
        adConfig.setPriority(nativeAd.getResType());
        adConfig.setMaxRetry(nativeAd.getSugType());
        adConfig.setLocale(source);
        adConfig.setChannel(nativeAd.getThirdImpUrl());
        adConfig.setRegion(nativeAd.getClickTrackingUrl());
        adConfig.setTimeout(resolvePicksVersion(requestId));
        adConfig.setPlacementId(nativeAd.getSourcePosId());
        return adConfig;
    }

    /**
     * Used when there is no ad object. It sets tag to an empty string, maxRetry to -1, and locale,
     * channel and region to null; source goes into the version slot and size into priority.
     */
    private AdConfig buildSimpleConfig(String source, String sourcePosId, int size) {
        AdConfig adConfig = new AdItemParams();
        adConfig.setUserAgent(sourcePosId);
        adConfig.setTag("");
        adConfig.setVersion(source);
        adConfig.setPriority(size);
        adConfig.setMaxRetry(-1);
        adConfig.setLocale(null);
        adConfig.setChannel(null);
        adConfig.setRegion(null);
        adConfig.setTimeout(resolvePicksVersion(sourcePosId));
        adConfig.setPlacementId(sourcePosId);
        return adConfig;
    }

    private AdConfig buildSourceConfig(String source, String sourcePosId, String unionType, int size) {
        AdConfig adConfig = new AdItemParams();
        adConfig.setUserAgent(sourcePosId);
        adConfig.setTag("");
        adConfig.setVersion(source);
        adConfig.setPriority(size);
        adConfig.setMaxRetry(-1);
        adConfig.setLocale(null);
        adConfig.setChannel(null);
        adConfig.setRegion(null);
        adConfig.setTimeout(resolvePicksVersion(sourcePosId));
        adConfig.setPlacementId(unionType);
        return adConfig;
    }

    /**
     * Asks the installed provider for a config string keyed by userAgent. An empty or null string
     * yields -1. Otherwise it reads "picksAdRequestVersion" under that key, passing 21 as getInt's
     * default.
     */
    private int resolvePicksVersion(String userAgent) {
        int targetVersion = -1;
        String adConfig =
                ProviderHolder.getInstance().getProvider().formatKey(userAgent);
        if (!TextUtils.isEmpty(adConfig)) {
            targetVersion = new JsonAdConfig(adConfig).getInt(userAgent, "picksAdRequestVersion", 21);
        }
        return targetVersion;
    }

    @Override
    public void onAdListLoaded(List<NativeAd> contents, String requestId, String source, int cached, int total) {
        // Ignores a null list or an empty request id. Unlike onAdMapEvent, it neither marks ads as
        // shown nor changes the list, and an empty list sends nothing.
        if (contents == null) {
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        List<AdConfig> configs;
        configs = new ArrayList<>();

        for (NativeAd nativeAd : contents) {
            AdConfig adConfig = buildAdConfig(nativeAd, requestId, source);
            configs.add(adConfig);
        }

        if (!configs.isEmpty()) {
            cacheStore.onAdListRangeUpdated(configs, cached, total);
        }
    }

    @Override
    public Object dispatchCommand(Object... args) {
        AdConfig adConfig = null;
        int cacheSize = 0;
        if (null != args) {
            // A short array, a null args[0] or a wrong type throws here and is caught. If args[1]
            // fails, adConfig stays null, so no callback runs.
            try {
                cacheSize = (Integer) args[0];
                adConfig = (AdConfig) args[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != adConfig) {
                switch (cacheSize) {
                case 1:
                    cacheStore.onAdShowed(adConfig);
                    break;
                case 2:
                    cacheStore.onAdFailed(adConfig);
                    break;
                default:
                    break;
                }
            }
        }
        // Every path returns null.
        return null;
    }
}
