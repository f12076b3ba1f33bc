/*
 * Keeps a pool of up to ten validated ads for one placement and hands out at most one ad per
 * request. loadAd decides whether to ask the NativeAdFetcher for new ads, and fillAdPool later
 * drains the fetcher's queue into cachedAds. getAdList first looks in cachedAds and otherwise in
 * freshly polled ads, accepting only ads that pass checkAd. onAdShown removes the shown ad and
 * records when it was shown under a package-and-title key, and checkAd uses that record for a
 * cooldown. cachedAds and lastShowTimes are locked on themselves, and stored show times are loaded
 * once, on the first loadAd call made with a non-null listener.
 */
package com.us.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.api.AdScheduleConfig;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ad池。
 */
public final class AdPool {

    /**
     * Ads that passed isValid when polled and are waiting to be shown; fillAdPool stops adding at
     * 10, and code that iterates or changes the list locks on the list itself.
     */
    private final List<AdScheduleConfig> cachedAds = new ArrayList<>();

    /**
     * Created in the constructor for the same placement; fillAdPool takes ads from it with pollAd.
     */
    private NativeAdFetcher adFetcher = null;

    private Context appContext = null;

    private String placementId = null;

    /**
     * The listener passed in as config; while it is null, checkAd rejects every ad, and otherwise
     * it supplies the supported show types and the cooldown length.
     */
    private AdListener adConfig = null;

    /**
     * Time of the last fetch request in milliseconds; 0 forces a request, and the first loadAd
     * restores the value saved by DimensionUtils.
     */
    private long lastRequestTime = 0L;
    /**
     * Fixed at six hours in the constructor; loadAd passes it to AdConfig in seconds, so the
     * minimum expire time becomes 21600.
     */
    private final long cacheExpireMs;

    /**
     * Guards the one-time setup in loadAd so stored request and show times are read from storage
     * only once per instance.
     */
    private boolean initialized = false;

    /**
     * The loading callback goes to the fetcher and hears its ready and error events, while config
     * is kept for checkAd; an Activity is swapped for its application context so the pool does not
     * hold the Activity.
     */
    public AdPool(@NonNull Context context, @NonNull String placementId, @NonNull AdListener config,
                  AdListener loadingCallback) {
        //保存上下文，Activity 时改用 application
        if (context instanceof Activity) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
        this.placementId = placementId;
        adConfig = config;

        // 缓存过期时间：6 小时
        cacheExpireMs = 21600000L;
        // Only the fetcher is built here; its AdLoader is created on the first requestAds call.
        adFetcher = new NativeAdFetcher(placementId);
        adFetcher.setListener(loadingCallback);
    }

    /**
     * Returns true only when a fetch request was actually sent; even with isForce set, a call
     * inside a blackout window sends nothing and returns false.
     */
    public final boolean loadAd(int triggerScene, boolean isForce) {
        // The default expire time is 8 * 3600 = 28800 seconds; the minimum is cacheExpireMs / 1000
        // = 21600 seconds.
        if (adConfig != null && !initialized) {
            // 设置缺省过期时间
            AdConfig.setDefaultExpireTime(placementId, 8 * 3600L);
            // 设置最小过期时间
            AdConfig.setMinExpireTime(placementId, cacheExpireMs / 1000);

            //初始化lastRequestTime
            lastRequestTime = DimensionUtils.getLastRequestTime(placementId);

            //读取最后广告展示时间
            Map<String, Long> tmptLastShowTimes;
            // lastShowTimes is declared further down, but field initializers run before the
            // constructor body, so it is never null here; stored entries overwrite in-memory ones
            // that have the same key.
            synchronized (lastShowTimes) {
                tmptLastShowTimes = DimensionUtils.getLastShowTimes(placementId);
                if (tmptLastShowTimes != null && tmptLastShowTimes.size() > 0) {
                    lastShowTimes.putAll(tmptLastShowTimes);
                }
            }

            initialized = true;
        }
        boolean isLoading = false;
        // A stored interval of zero or less falls back to the placement's cache expire time from
        // AdConfig.
        long checkInterval = DimensionUtils.getCheckInterval(placementId);
        if (checkInterval <= 0) {
            checkInterval = AdConfig.getCacheExpireTime(placementId);
        }
        // A request is due when forced, when no request time is known, when the interval has
        // passed, or when the cache is empty.
        if (isForce || 0L == lastRequestTime || System.currentTimeMillis() - lastRequestTime > checkInterval
                || cachedAds.size() == 0) {
            long curTime = System.currentTimeMillis();
            // ms is the offset into the current hour counted from the epoch, so the windows fall
            // on UTC hour and half-hour marks; for example, an offset of 29:45 gives ms = 1785000,
            // which lies between 1770000 and 1830000, so no request is sent.
            long ms = curTime % 3600000;
            // 整点及半点前后 30 秒内不请求
            boolean wfhTime = (ms > (29 * 60000 + 30000) && ms < (30 * 60000 + 30000)) ||
                    ms < 30000 ||
                    ms > (59 * 60000 + 30000);
            if (AdLogger.debugEnabled) {
                String curTimeStr = DimensionUtils.formatTime(curTime);
                AdLogger.logDebugWithTag("QRcmd", "isWholePointTime return "
                        + wfhTime + ", cur_time:" + (curTimeStr == null ? "" : curTimeStr));
            }
            // Inside a window lastRequestTime stays unchanged, so the next call retries as soon as
            // the window ends.
            if (!wfhTime) {
                isLoading = true;
                // 更新请求时间
                lastRequestTime = System.currentTimeMillis();
                // The time is saved so that a new pool for this placement restores it on its first
                // loadAd.
                DimensionUtils.saveLastRequestTime(placementId, System.currentTimeMillis());
                // The ads arrive later in the fetcher's queue; they reach cachedAds only when
                // fillAdPool polls them through getAdList or preloadAds.
                adFetcher.requestAds();
            }
        }

        if (AdLogger.debugEnabled) {
            AdLogger.logDebugWithTag("QRcmd", "loadAd return " + isLoading
                    + ", trigger_scene:" + triggerScene
                    + ", check_interval_ms:" + checkInterval
                    + ", check_interval_h:" + checkInterval / (60 * 60 * 1000)
                    + ", force_load:" + isForce);
        }

        return isLoading;
    }

    //当前广告展示时间记录
    private final Map<String, Long> lastShowTimes = new HashMap<>();

    /**
     * 广告已展示时，从缓存中移除并记录展示时间。
     *
     * @param showAd The shown ad.
     */
    public final void onAdShown(AdScheduleConfig showAd) {
        //更新上次请求广告数量
        updateRequestCount();

        // updateRequestCount runs before the removal below, so the saved count still includes the
        // package of the ad being shown.
        if (showAd != null) {
            // 从缓存中清除
            if (cachedAds.size() > 0) {
                synchronized (cachedAds) {
                    // Returns false when getAdList has already evicted this ad for reaching its
                    // show limit.
                    boolean isRemoved = cachedAds.remove(showAd);

                    if (AdLogger.debugEnabled) {
                        AdLogger.logDebugWithTag("QRcmd", "__onAdShow:" + isRemoved);
                    }
                }
            }
            //记录广告展示时间
            AdInfo adInfo = showAd.getAdItem();
            if (adInfo != null) {
                // checkAd builds the same key, so the cooldown covers any ad with the same package
                // and title, not only this object.
                String showKey = DimensionUtils.buildShowKey(adInfo.getPkgName(), adInfo.getTitle());
                synchronized (lastShowTimes) {
                    lastShowTimes.put(showKey, System.currentTimeMillis());
                }

                //及时清理展示缓存
                clearExpiredShowTimes();
            }
        }
    }

    //保存缓存中不同包名的广告数量
    public final void updateRequestCount() {
        // Counts distinct non-empty package names rather than ads; for example, cached ads with
        // packages a, a and b save 2.
        List<String> packageNames = collectPackageNames();
        //更新上次请求广告数量
        int lastRequestAdCount = packageNames.size();
        DimensionUtils.saveRequestCount(placementId, lastRequestAdCount);
        if (AdLogger.debugEnabled) {
            AdLogger.logDebugWithTag("QRcmd", "updateLastRequestAdCount:" + lastRequestAdCount);
        }
    }

    //拿广告流
    public final List<AdScheduleConfig> getAdList(final int triggerScene, final Map<String, String> extraMap) {
        final long cacheExpireMs = AdConfig.getCacheExpireTime(placementId);
        final List<AdScheduleConfig> ads = new ArrayList<>();

        //先从已缓存的广告里面去找
        if (cachedAds.size() > 0) {
            synchronized (cachedAds) {
                //清除无效的条目
                removeInvalidAds(cachedAds);

                //仅剩一条广告时放宽展示次数上限
                int limit = (cachedAds.size() == 1) ? 6 : 4;

                // Each return from the cache counts as a show: a lone cached ad is evicted when
                // its count reaches 6, otherwise at 4; for example, a lone ad at 5 goes to 6 and
                // is removed.
                List<AdScheduleConfig> toBeRemoved = new ArrayList<>();

                // ads is empty on entry, so the loop stops at the first ad that passes checkAd;
                // evictions are gathered and removed afterwards because the for-each iterator
                // fails if the list changes under it.
                for (AdScheduleConfig target : cachedAds) {
                    if (checkAd(target, triggerScene, extraMap)) {
                        ads.add(target);
                        // 更新缓存计数，超过限制则删除
                        target.incrementShowCount();
                        if (target.getShowCount() >= limit) {
                            toBeRemoved.add(target);
                        }

                        if (ads.size() > 0) {
                            break;
                        }
                    }
                }

                cachedAds.removeAll(toBeRemoved);
            }
        }

        //如果从缓存里面找不到合适的广告，再从下载的自然流中找，并保存至广告池
        if (ads.size() <= 0) {
            // Every valid polled ad is cached by fillAdPool, and the first one that also passes
            // checkAd is returned; its show count is not incremented on this path.
            fillAdPool(new LoadCallback() {
                @Override
                public boolean onAdCollected(AdScheduleConfig collectedAdConfig) {
                    if (checkAd(collectedAdConfig, triggerScene, extraMap)) {
                        ads.add(collectedAdConfig);
                    }

                    return true;
                }

                @Override
                public boolean isSatisfied() {
                    // fillAdPool asks this after every poll, so filling stops as soon as one
                    // matching ad is found.
                    return ads.size() >= 1;
                }
            });
        }

        if (AdLogger.debugEnabled) {
            AdLogger.logDebugWithTag("QRcmd", "getAdList return " + ads.size());
        }

        return ads;
    }

    /**
     * 尝试填充广告池。
     *
     * @return The number of ads in the ad-pool.
     */
    public final int preloadAds() {
        // Without a callback, polling stops only when 10 ads are cached, the fetcher is empty, or
        // 25 ads have been polled.
        return fillAdPool(null);
    }

    /**
     * Keeps names in order of first appearance and skips null entries, null ad items and empty
     * names.
     */
    private List<String> collectPackageNames() {
        List<String> packageNames = new ArrayList<>();
        if (cachedAds.size() > 0) {
            synchronized (cachedAds) {
                for (AdScheduleConfig adConfig : cachedAds) {
                    AdInfo adInfo = (adConfig == null) ? null : adConfig.getAdItem();
                    if (adInfo != null) {
                        String pkgName = adInfo.getPkgName();
                        if (!TextUtils.isEmpty(pkgName) && !packageNames.contains(pkgName)) {
                            packageNames.add(pkgName);
                        }
                    }
                }
            }
        }

        return packageNames;
    }

    /**
     * 填充广告池。
     *
     * @param loadCallback 收集回调，可为 null。
     * @return The number of ads in the ad-pool.
     */
    private int fillAdPool(LoadCallback loadCallback) {
        // If the pool already holds 10 ads, the loop breaks before any callback runs, so getAdList
        // returns nothing when every cached ad fails checkAd.
        final int maxAds = 10;

        // 清除无效广告
        synchronized (cachedAds) {
            // Pruning first makes the size check count only entries that are neither null nor
            // dynamic.
            removeInvalidAds(cachedAds);
        }

        int loads = 0;
        // Each polled ad counts, including ones dropped as invalid, so one call takes at most 25
        // ads from the fetcher.
        while (loads < 25) {
            // 广告已足够，停止获取。
            if (cachedAds.size() >= maxAds) {
                if (AdLogger.debugEnabled) {
                    AdLogger.logDebugWithTag("QRcmd", "obtainAdFromNativeAdPool, ad_count:" + cachedAds.size());
                }
                break;
            }

            // 从获取器中取出一条广告。
            AdInfo adInfo = adFetcher.pollAd();
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "native ad title = " + (adInfo == null ? " null " : adInfo.getTitle()));
            }

            if (adInfo == null) {
                // 无广告内容，结束。
                break;
            } else {
                // 有广告内容，判断是否有效并存储
                AdScheduleConfig adCfg = new AdScheduleConfig(adInfo, placementId, true);
                // Links the ad back to this pool.
                adCfg.setEngine(this);

                boolean isToCache = adCfg.isValid();

                if (isToCache) {
                    if (loadCallback != null) {
                        // The callback sees the ad just before it is cached; the ad is cached
                        // whether or not the callback accepts it.
                        loadCallback.onAdCollected(adCfg);
                    }

                    //若广告符合缓存条件，存入cache列表
                    if (isToCache) {
                        synchronized (cachedAds) {
                            cachedAds.add(adCfg);
                        }
                    }
                }

                if (AdLogger.debugEnabled) {
                    AdLogger.logDebugWithTag("QRcmd", "getAdList, save:" + isToCache);
                }
            }

            // An empty queue breaks out above, so only ads that were actually polled are counted.
            ++loads;

            if (loadCallback != null) {
                // Checked after each poll, so with getAdList's callback the loop stops at the
                // first ad that passes checkAd.
                if (loadCallback.isSatisfied()) {
                    break;
                }
            }
        }

        // The size includes ads cached before this call, not just new ones.
        return cachedAds.size();
    }

    /**
     * Inner class used only by fillAdPool: onAdCollected is called once for each polled ad that
     * passes isValid, and isSatisfied is asked after every poll.
     */
    abstract class LoadCallback {
        /**
         * 广告已被取出并通过有效性检查。
         *
         * @param adConfig The ready ad.
         */
        public abstract boolean onAdCollected(AdScheduleConfig adConfig);

        /**
         * 判断是否可以结束广告填充流程。
         *
         * @return true-可结束流程，false-继续填充。
         */
        public abstract boolean isSatisfied();
    }

    /**
     * 检查广告是否满足展示条件。
     *
     * @param adConfig The ad to check.
     * @param triggerScene The scene.
     * @param extraMap Extra trigger parameters.
     * @return true-该广告可以展示
     */
    boolean checkAd(AdScheduleConfig adConfig, int triggerScene, Map<String, String> extraMap) {
        //找不到广告或广告已失效，不投放
        if ((adConfig == null) || !adConfig.isValid() || (this.adConfig == null)) {
            // The checks run in a fixed order and the first failure returns false; this covers a
            // null ad, an ad whose isValid is false, and a null listener.
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "checkAd false, ad is null || has expired, trigger_scene:" + triggerScene);
            }

            return false;
        }

        //检查场景是否匹配
        int adScene = adConfig.getSceneType();
        boolean isScene = false;
        // A non-zero ad scene must equal the trigger scene, while scene 0 matches only trigger 1;
        // for example, ad scene 0 with trigger 2 fails, and ad scene 3 with trigger 3 passes.
        if (adScene != 0 && adScene != triggerScene) {
            isScene = false;
        } else if (adScene == 0) {
            if (this.adConfig == null) {
                isScene = false;
            } else if (triggerScene == 1) {
                isScene = true;
            }
        } else {
            isScene = true;
        }

        if (!isScene) {
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "checkAd false, scene is not match, "
                        + "trigger_scene:" + triggerScene + ", ad_scene:" + adConfig.getSceneType()
                        + ", noti_type:true"
                        + ", title:" + (adConfig.getAdItem().getTitle() == null ? "" : adConfig.getAdItem().getTitle()));
            }

            return false;
        }


        //检查投放起止时间
        long st = adConfig.getStartTime();
        // A start or end of zero or less means no bound on that side, and the bounds that are set
        // are inclusive; for example, st = 0 and et = 1000 pass at time 999 and at 1000.
        long et = adConfig.getEndTime();
        long curTime = System.currentTimeMillis();
        boolean isSTET = false;
        if ((st > 0) && (et > 0)) {
            if (curTime >= st && curTime <= et) {
                isSTET = true;
            } else {
                isSTET = false;
            }
        } else if (st > 0) {
            if (curTime < st) {
                isSTET = false;
            } else {
                isSTET = true;
            }
        } else if (et > 0) {
            if (curTime > et) {
                isSTET = false;
            } else {
                isSTET = true;
            }
        } else {
            isSTET = true;
        }

        if (!isSTET) {
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "checkST_ET false, trigger_scene:"
                        + triggerScene
                        + ", st:" + adConfig.getStartTime()
                        + ", et:" + adConfig.getEndTime()
                        + ", cur:" + System.currentTimeMillis());
            }

            return false;
        }

        AdInfo adInfo = adConfig.getAdItem();
        String adLog = "";
        if (AdLogger.debugEnabled) {
            adLog = "trigger_scene:" + triggerScene
                    + ", pkg:" + (adInfo.getPkgName() == null ? "" : adInfo.getPkgName())
                    + ", title:" + (adInfo.getTitle() == null ? "" : adInfo.getTitle());
        }
        // An ad needs both a URL and a package name to be shown.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getUrl()) || TextUtils.isEmpty(adInfo.getPkgName())) {
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "checkAd false, pkg or pkg url is empty");
            }
            return false;
        }

        // An empty supported list allows every show type.
        List<Integer> supportedType = this.adConfig.getSupportedTypes();
        if (supportedType.size() > 0 && !supportedType.contains(adInfo.getAppShowType())) {
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "checkAd false, not support, "
                        + "app_show_type:" + adInfo.getAppShowType()
                        + ", " + adLog);
            }

            return false;
        }

        // An ad for an app that is already installed is rejected unless its mt type is 512.
        if (DeviceHelper.isAppInstalled(appContext, adInfo.getPkgName()) &&
                adInfo.getMtType() != 512) {
            if (AdLogger.debugEnabled) {
                AdLogger.logDebugWithTag("QRcmd", "checkAd false, pkg is installed, "
                        + "mt_type:" + adInfo.getMtType() + ", "
                        + "deep_link:" + (adInfo.getDeepLink() == null ? "" : adInfo.getDeepLink())
                        + ", " + adLog);
            }

            return false;
        }

        // 排除包名
        List<String> excPkgs = adConfig.getExcludePkgs();
        // The ad is rejected if any one of its excluded packages is installed.
        if (excPkgs != null && excPkgs.size() > 0) {
            for (String excPkg : excPkgs) {
                if (DeviceHelper.isAppInstalled(appContext, excPkg)) {
                    if (AdLogger.debugEnabled) {
                        AdLogger.logDebugWithTag("QRcmd", "checkAd false, exclude_pkg is installed, "
                                + "pkg:" + excPkg + ", " + adLog);
                    }

                    return false;
                }
            }

        }

        //检查时间段
        List<AdScheduleConfig.DateRange> timeRanges = adConfig.getTimeRanges();
        // The ad passes if the current time falls inside any one range; the bounds are exclusive,
        // and a range with both ends null never matches, so a list made only of such ranges
        // rejects the ad.
        if (timeRanges != null && timeRanges.size() > 0) {
            Date now = new Date();
            boolean timeOk = false;
            for (AdScheduleConfig.DateRange range : timeRanges) {
                if (AdLogger.debugEnabled) {
                    AdLogger.logDebugWithTag("QRcmd", "checking"
                            + ", time_start:" + DimensionUtils.formatDate(range.start)
                            + ",time_end:" + DimensionUtils.formatDate(range.end)
                            + ",time_cur:" + DimensionUtils.formatDate(now)
                            + "," + adLog);
                }

                if (range.start != null && range.end != null) {
                    if (range.start.before(now) && range.end.after(now)) {
                        timeOk = true;
                        break;
                    }
                } else if (range.start != null) {
                    if (range.start.before(now)) {
                        timeOk = true;
                        break;
                    }
                } else if (range.end != null) {
                    if (range.end.after(now)) {
                        timeOk = true;
                        break;
                    }
                }
            }

            if (!timeOk) {
                if (AdLogger.debugEnabled) {
                    AdLogger.logDebugWithTag("QRcmd", "checkAd false, not match time_range, " + adLog);
                }
                return false;
            }
        }

        //检查当前从哪一个渠道被触发
        if (extraMap != null) {
            // The trigger package filter applies only when both the caller's trigger_pkg and the
            // ad's trigger package list are non-empty.
            String triggerPkg = extraMap.get("trigger_pkg");
            if (!TextUtils.isEmpty(triggerPkg)) {
                List<String> triggerPkgs = adConfig.getTriggerPkgs();
                if (triggerPkgs != null && triggerPkgs.size() > 0 && !triggerPkgs.contains(triggerPkg)) {
                    if (AdLogger.debugEnabled) {
                        AdLogger.logDebugWithTag("QRcmd", "checkAd false, not match ad_trigger_pkgs, "
                                + "trigger_pkg:" + triggerPkg + "," + adLog);
                    }
                    return false;
                }
            }
        }

        // 检查同一广告距上次展示是否已过冷却时间
        String showKey = DimensionUtils.buildShowKey(adInfo.getPkgName(), adInfo.getTitle());
        // With no recorded show, lastShowTime stays 0 and the ad passes; with a cooldown of
        // 3600000, an ad shown 1000000 ms ago is rejected.
        if (this.adConfig.getCoolDownMs() > 0L) {
            long lastShowTime = 0L;
            synchronized (lastShowTimes) {
                Long showTime = lastShowTimes.get(showKey);
                if (showTime != null) {
                    lastShowTime = showTime;
                }
            }

            long checkTime = this.adConfig.getCoolDownMs();
            if (System.currentTimeMillis() - lastShowTime < checkTime) {
                if (AdLogger.debugEnabled) {
                    AdLogger.logDebugWithTag("QRcmd", "checkAd false, last_show_time:" + lastShowTime
                            + ", cur_time:" + System.currentTimeMillis()
                            + ", ctrl_time:" + this.adConfig.getCoolDownMs()
                            + ", check_time:" + checkTime
                            + ", " + adLog);
                }
                return false;
            }
        }


        if (AdLogger.debugEnabled) {
            AdLogger.logDebugWithTag("QRcmd", "checkAd true, " + adLog);
        }

        return true;
    }

    /**
     * 删除过期的展示记录并保存其余记录。
     */
    private void clearExpiredShowTimes() {
        //超过CD持续时间，认为是过期，则删除广告展示时间
        List<String> expiredShowKeys = new ArrayList<>();
        // An entry is expired once more than the cooldown has passed since its show; for example,
        // with a two-hour cooldown, an ad shown three hours ago is dropped.
        long curTime = System.currentTimeMillis();
        final Map<String, Long> tmpLastShowTimes = new HashMap<>();
        synchronized (lastShowTimes) {
            for (Map.Entry<String, Long> showRecord : lastShowTimes.entrySet()) {
                long showTime = showRecord.getValue();
                if (curTime - showTime > adConfig.getCoolDownMs()) {
                    expiredShowKeys.add(showRecord.getKey());
                } else {
                    tmpLastShowTimes.put(showRecord.getKey(), showTime);
                }
            }
            // Keys are removed after the entry loop because changing the map while iterating its
            // entry set would make the iteration fail.
            for (String key : expiredShowKeys) {
                lastShowTimes.remove(key);
            }
        }

        // The background task saves the separate copy tmpLastShowTimes, so it never reads
        // lastShowTimes outside its lock.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DimensionUtils.saveLastShowTimes(placementId, tmpLastShowTimes);
            }
        });
    }

    /**
     * 清除无效的广告元素。
     *
     * @param adConfigs The ads to be cleared.
     */
    private static void removeInvalidAds(List<AdScheduleConfig> adConfigs) {
        // Removes null entries and entries whose isDynamic is true, in place through the iterator;
        // callers hold the list's lock.
        if ((adConfigs != null) && (adConfigs.size() > 0)) {
            Iterator<AdScheduleConfig> iterator = adConfigs.iterator();

            while (iterator.hasNext()) {
                AdScheduleConfig adConfig = iterator.next();
                if ((adConfig == null) || adConfig.isDynamic()) {
                    iterator.remove();
                }
            }
        }
    }
}
