/*
 * Loads keyword-targeted native ads for one position and delivers them to a KeywordLoadListener
 * through ThreadUtils2. A search string is matched against keyword configs from KWConfigManager;
 * the matched labels, or only the raw string, are Base64-encoded into request params for an
 * AdLoader. One load runs at a time: a newer distinct request waits in waitKeyword/waitParams and
 * is started from the loader callback when the current load ends. A per-position merge mode read
 * from AdConfig can bypass matching, either loading the raw string at once or debouncing typed
 * input with a Timer so only the settled keyword loads. Load and merge state is changed under the
 * instance lock in loadKeyword, the merge methods, the timer task and the loader callbacks.
 */
package com.us.api;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.ads.KWConfigManager;
import com.us.ads.StatusRecord;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.DeviceInfo;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils2;
import com.us.utils.RequestConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class VastAd {
    public static final int DEFAULT_SIZE = 15;
    private final String logTag = "UsKWNativeAdsManager";
    private boolean isLoading;
    private String posId;
    /**
     * Filled by the loader callback and emptied by collectAds, so each batch is delivered once.
     */
    private List<AdInfo> loadedAds;
    /**
     * Request string held by the pending merge timer in mode 1; cleared when the timer fires.
     */
    private String lastKeyword;
    private final int maxLoadCount = 10;
    /**
     * Params for the request in flight. When a load ends, the waiting map becomes this map.
     */
    private Map<String, String> loadParams;
    /**
     * Request currently loading. The callbacks report results under it, and an identical request
     * arriving while loading is ignored.
     */
    private String loadKeyword;
    private Map<String, String> waitParams;
    /**
     * Holds at most one waiting request; a newer one overwrites it.
     */
    private String waitKeyword;
    private int adCount = 10;
    private RequestConfig timeout;
    private String bindApp;

    // -1: not initialized, 0: no merge, 1: merge keywords after a delay, 2: load every keyword directly
    private int mergeMode = -1;
    private Timer mergeTimer;
    /**
     * Replaced in the constructor by AdConfig's limit in seconds times 1000.
     */
    private int mergeDelayMs = 3000;
    KeywordLoadListener listener;

    public void setBindApp(String bindApp) {
        if (bindApp == null || bindApp.isEmpty()) {
            return;
        }
        this.bindApp = bindApp;
    }

    /**
     * Resolves the merge mode here; initMergeConfig always leaves it at 0, 1 or 2.
     */
    public VastAd(String posId) {
        this.posId = posId;
        loadParams = new HashMap<>();
        waitParams = new HashMap<>();
        if (timeout == null) {
            timeout = RequestConfig.create(10 * 1000);
        }
        this.mergeDelayMs = AdConfig.getKwAdTimeLimit() * 1000;
        initMergeConfig(posId);
    }

    /**
     * Reads the JSON array from AdConfig.getKwAdLimit and checks, in order, the entries whose
     * "posid" equals this position. The last two hex characters of the Android ID give a bucket
     * from 0 to 255, computed once. If the bucket is below an entry's "ratio", a "strategy" of "1"
     * selects mode 1 and any other strategy selects mode 2. Example: an ID ending "3f" gives 63,
     * so a ratio of "100" selects the device. No selecting entry, a missing ID or any exception
     * (bad JSON, bad ratio, a one-character ID) leaves mode 0.
     */
    private void initMergeConfig(String posId) {
        String str = AdConfig.getKwAdLimit();
        JSONArray j = null;
        Integer gaid = -1;
        try {
            j = new JSONArray(str);
            for (int i = 0; i < j.length(); i++) {
                JSONObject jsonObj = (JSONObject) j.get(i);
                String posWd = jsonObj.optString("posid");
                if (posWd != null && !posWd.isEmpty()) {
                    if (posWd.equals(posId)) {
                        if (gaid.intValue() == -1) {
                            DeviceInfo.init();
                            String id = DeviceInfo.getAndroidId();
                            if (id != null && !id.isEmpty()) {
                                String idSuffix = id.substring(id.length() - 2);
                                Log.d(logTag, "initKwLimit: str gaid:" + idSuffix);
                                gaid = Integer.parseInt(idSuffix, 16);
                            }
                        }
                        Log.d(logTag, "initKwLimit: gaid:" + gaid);

                        String ratio = jsonObj.optString("ratio");
                        if (gaid.intValue() != -1 && gaid < Integer.valueOf(ratio)) {
                            String strategy = jsonObj.optString("strategy");
                            if (strategy.equals("1")) {
                                this.mergeMode = 1;
                            }else{
                                this.mergeMode = 2;
                            }
                                return;
                        }
                    }
                }
            }
            this.mergeMode = 0;
        } catch (Exception e) {
            this.mergeMode = 0;
        }
    }

    /**
     * Re-runs init on the shared KWConfigManager that all keyword matching reads from.
     */
    public static void flushConfigs() {
        KWConfigManager.getInstance().init();
    }

    public void setListener(KeywordLoadListener listener) {
        this.listener = listener;
    }

    public void setAdCount(int adCount) {
        // Accepts 1 to 30. It is applied to each new loader, so a change affects the next load.
        if (adCount <= 0 || adCount > 30) {
            return;
        } else {
            this.adCount = adCount;
        }
    }

    /**
     * Rejects blank input and collapses whitespace. It then lets the merge mode take over; in mode
     * 0 it loads using case-insensitive substring matches from the tiered configs and reports 150
     * when nothing matches.
     */
    public void loadAdContains(String requestStr) {

        if (TextUtils.isEmpty(requestStr.trim())) {
            AdLogger.logDebugWithTag(logTag, "loadAdContainsMode: no keyword,invaild request");
            return;
        }
        // Runs of two or more whitespace characters become one space, e.g. "red   car" becomes
        // "red car".
        requestStr = requestStr.replaceAll("[\\s]{2,}", " ");

        AdLogger.logDebugWithTag(logTag, "loadAdContainsMode: start match :" + requestStr);
        // Modes 1 and 2 handle the request themselves and return true, so the matching below runs
        // only in mode 0.
        if (isNeedMerge(requestStr.trim())) {
            return;
        }

        List<StatusRecord> statusRecords = matchContainsAll(requestStr);

        if (statusRecords == null || statusRecords.isEmpty()) {
            AdLogger.logDebugWithTag(logTag, "loadAdContainsMode error: can not match the Configs");
            notifyLoadFailed(requestStr, 150);
            return;
        }

        loadKeyword(requestStr, statusRecords, false);
    }

    /**
     * Returns true when the merge mode has taken the request. The -1 branch only re-runs the
     * config if the mode was never resolved.
     */
    private synchronized boolean isNeedMerge(String requestStr) {
        boolean isMerge = false;
        if (mergeMode == -1) {
            initMergeConfig(posId);
        }
        Log.d(logTag, "isNeedMerge: " + mergeMode);

        if (mergeMode == 0) {
            return false;
        }

        if (mergeMode == 1) {
            // When the new input does not extend the pending one (e.g. "cat" then "dog"), the
            // pending keyword loads immediately and a new timer starts for the new input. When it
            // extends it ("ca" then "cat"), the timer restarts with the longer string, so only
            // "cat" loads once typing pauses for mergeDelayMs.
            if (lastKeyword != null && !lastKeyword.isEmpty() && !requestStr.startsWith(lastKeyword)) {
                Log.d(logTag, "isNeedMerge:load lastkey:" + lastKeyword);
                cancelMergeCheck();
                loadKeyword(lastKeyword, null, true);
                lastKeyword = requestStr;
                scheduleMergeCheck(requestStr);
            } else {
                if (lastKeyword != null && !lastKeyword.isEmpty()) {
                    // The timer is given the latest request, which lastKeyword also advances to
                    // below.
                    scheduleMergeCheck(requestStr);
                    Log.d(logTag, "isNeedMerge:lastkey not null:" + lastKeyword);
                } else {
                    // No pending keyword yet: this starts the first timer for this input.
                    scheduleMergeCheck(requestStr);
                    Log.d(logTag, "isNeedMerge:lastkey null:" + requestStr);
                }


                lastKeyword = requestStr;
            }
            isMerge = true;
        } else if (mergeMode == 2) {
            Log.d(logTag, "isNeedMerge: load,no merge");
            loadKeyword(requestStr, null, true);
            isMerge = true;
        }

        return isMerge;
    }

    /**
     * Cancels any running timer first, so at most one merge check is scheduled.
     */
    private synchronized void scheduleMergeCheck(String keys) {
        try {
            if (mergeTimer != null) {
                mergeTimer.cancel();
                mergeTimer.purge();
                mergeTimer = null;
            }
            final Timer timer = new Timer();
            mergeTimer = timer;

            mergeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Locks the same instance as the merge methods, so firing cannot interleave
                    // with a reschedule. The mergeTimer comparison stops an older timer from
                    // clearing the reference to a newer one.
                    synchronized (VastAd.this) {
                        if (keys != null && !keys.isEmpty()) {
                            loadKeyword(keys, null, true);
                            lastKeyword = null;
                        }
                        timer.cancel();
                        if (mergeTimer == timer) {
                            mergeTimer = null;
                        }
                    }
                }
            }, mergeDelayMs);
        } catch (Throwable e) {
            Log.d(logTag, "scheduleMergeCheckTask: " + e.getMessage());
        }
    }

    private synchronized void cancelMergeCheck() {
        try {
            AdLogger.logInfoWithTag("ADSDK", "cancelMergeRetry");
            if (mergeTimer != null) {
                mergeTimer.cancel();
                mergeTimer.purge();
                mergeTimer = null;
            }
        } catch (Throwable e) {
            Log.d(logTag, "cancelMergeRetry: " + e.getMessage());

        }
    }

    /**
     * Searches in tiers: source 1 configs, then sources 1 and 4 together, then 1, 4 and 8,
     * stopping at the first tier with a match. The list accumulates, so later tiers re-check
     * earlier sources. The result is either null or non-empty.
     */
    private List<StatusRecord> matchContainsAll(String requestStr) {
        List<StatusRecord> result = new ArrayList<>();
        List<StatusRecord> configsList = new ArrayList<>();

        List<StatusRecord> sourceOneList = KWConfigManager.getInstance().getKwConfigs(1);
        if (sourceOneList != null) {
            configsList.addAll(sourceOneList);
        }
        result = matchContains(requestStr, configsList);
        if (result == null || result.isEmpty()) {
            List<StatusRecord> sourceFourList = KWConfigManager.getInstance().getKwConfigs(4);
            if (sourceFourList != null) {
                configsList.addAll(sourceFourList);
            }
            result = matchContains(requestStr, configsList);
            if (result == null || result.isEmpty()) {
                List<StatusRecord> sourceEightList = KWConfigManager.getInstance().getKwConfigs(8);
                if (sourceEightList != null) {
                    configsList.addAll(sourceEightList);
                }
                result = matchContains(requestStr, configsList);
                if (result == null) {
                    AdLogger.logDebugWithTag(logTag, "containsMatchWrapper error: match the configs fail.");
                }
            }
        }

        return result;
    }

    /**
     * Case-insensitive: the request must contain the config label, e.g. "best chess app" matches
     * "Chess". Each match is ranked with its flags, and the scan stops once AdConfig.getKwMaxCount
     * matches are collected. Returns null instead of an empty list.
     */
    private List<StatusRecord> matchContains(String requestStr, List<StatusRecord> configsList) {
        AdLogger.logDebugWithTag(logTag, "containsMatch: configsList size:" + configsList.size());
        List<StatusRecord> result = null;
        int MAX_COUNT = AdConfig.getKwMaxCount(posId);
        result = new ArrayList<>();
        for (StatusRecord sr : configsList) {
            String key = sr.getLabel().toLowerCase();
            if (!TextUtils.isEmpty(key) && requestStr.toLowerCase().contains(key)) {
                AdLogger.logDebugWithTag(logTag, "containsMatch: match keyword successful:" + sr.getLabel() + " source:" + sr.getFlags());
                sr.setRank(sr.getFlags());
                result.add(sr);
            } else {
                continue;
            }
            if (result.size() >= MAX_COUNT) {
                AdLogger.logDebugWithTag(logTag, "containsMatch: match 100 titles, break");
                break;
            }
        }
        if (result.isEmpty()) {
            result = null;
        }
        return result;
    }

    /**
     * Reverse of matchContains: the label must start with the request, so "ch" matches "Chess".
     * Uses source 2 configs only, ranks every match 2 and may return an empty list instead of
     * null.
     */
    private List<StatusRecord> matchStartsWith(String requestStr) {
        List<StatusRecord> result = null;
        List<StatusRecord> configsList = KWConfigManager.getInstance().getKwConfigs(2);
        if (configsList == null || configsList.isEmpty()) {
            AdLogger.logDebugWithTag(logTag, "startWithMatch: SOURCE_GP_TITLE is null");
            return result;
        }

        AdLogger.logDebugWithTag(logTag, "containsMatch: configsList size:" + configsList.size());

        int MAX_COUNT = AdConfig.getKwMaxCount(posId);
        result = new ArrayList<>();
        for (StatusRecord sr : configsList) {
            String key = sr.getLabel().toLowerCase();
            if (!TextUtils.isEmpty(key) && key.startsWith(requestStr.toLowerCase())) {
                AdLogger.logDebugWithTag(logTag, "startWithMatch: match keyword:" + sr.getLabel() + " source:" + sr.getFlags());
                sr.setRank(2);
                result.add(sr);
            } else {
                continue;
            }
            if (result.size() >= MAX_COUNT) {
                AdLogger.logDebugWithTag(logTag, "startWithMatch: match 100 gp titles, break");
                break;
            }
        }

        return result;
    }

    /**
     * Tries prefix matching over source 2 first and falls back to the tiered substring search when
     * no label starts with the request; reports 150 when both fail.
     */
    public void loadAdGpMode(String requestStr) {
        if (TextUtils.isEmpty(requestStr.trim())) {
            AdLogger.logDebugWithTag(logTag, "loadAdGpMode: no keyword,invaild request");
            return;
        }
        requestStr = requestStr.replaceAll("[\\s]{2,}", " ");

        AdLogger.logDebugWithTag(logTag, "loadAdGpMode: start match :" + requestStr);
        if (isNeedMerge(requestStr.trim())) {
            return;
        }

        List<StatusRecord> matchRecords = matchStartsWith(requestStr);
        if (matchRecords == null || matchRecords.isEmpty()) {
            AdLogger.logDebugWithTag(logTag, "loadAdGpMode: match gp title fail. now containsGPMatchWrapper ");
            List<StatusRecord> statusRecords = matchContainsAll(requestStr);
            if (statusRecords == null) {
                notifyLoadFailed(requestStr, 150);
                AdLogger.logDebugWithTag(logTag, "loadAdGpMode: match all config fail. ");
                return;
            }
            matchRecords = new ArrayList<>();
            matchRecords.addAll(statusRecords);
        }

        if (matchRecords == null || matchRecords.isEmpty()) {
            notifyLoadFailed(requestStr, 150);
            AdLogger.logDebugWithTag(logTag, "loadAdGpMode: match all config fail. ");
            return;
        }

        loadKeyword(requestStr, matchRecords, false);
    }

    /**
     * A merge load (isMergeLoad) sends only the encoded raw string. A match load also sends the
     * matched labels and rank, and needs at least one config. With no load running the request
     * starts one; otherwise it replaces the waiting request unless it equals the one in flight.
     */
    private synchronized void loadKeyword(final String requestStr, List<StatusRecord> configs, boolean isMergeLoad) {
        if (!isMergeLoad) {
            if (configs == null || configs.isEmpty()) {
                AdLogger.logDebugWithTag(logTag, "load: no matched ads,invaild request");
                return;
            } else {
                AdLogger.logDebugWithTag(logTag, "load: start load ad :" + requestStr + "  match keyword size:" + configs.size() + " mIsAdLoading:" + isLoading);
            }
        }

        // Reported for every request that passes the checks above, including one that is only
        // queued, but not for a repeat of the request in flight.
        DimensionUtils.report(AdConstants.AdEvent.LOAD_KB, posId, System.currentTimeMillis());
        if (!isLoading) {
            loadKeyword = requestStr;
            isLoading = true;
            if (loadParams == null) {
                loadParams = new HashMap<>();
            }
            loadParams.clear();
            if (!isMergeLoad) {
                putKeywordParams(requestStr, configs, false);
            } else {
                putEncodedWord(requestStr, false);
            }
            // createLoader reads loadParams, so they must be filled before this call.
            createLoader().loadWithConfig(timeout);
        } else {
            if (requestStr.equals(loadKeyword)) {
                AdLogger.logDebugWithTag(logTag, "load: same loadkeyword,invaild request");
                return;
            }
            // Overwrites any earlier waiting request, so intermediate inputs typed during a load
            // are dropped.
            waitKeyword = requestStr;
            if (waitParams == null) {
                waitParams = new HashMap<>();
            }
            waitParams.clear();
            AdLogger.logDebugWithTag(logTag, "load: waitKeyWord " + waitKeyword);
            if (!isMergeLoad) {
                putKeywordParams(waitKeyword, configs, true);
            } else {
                putEncodedWord(requestStr, true);
            }
        }
    }

    /**
     * Puts "sewd": the request string as UTF-8, Base64-encoded without line breaks.
     */
    private void putEncodedWord(String requestStr, boolean isWaitList) {
        try {
            if (!isWaitList) {
                loadParams.put("sewd", android.util.Base64.encodeToString(requestStr.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
            } else {
                waitParams.put("sewd", Base64.encodeToString(requestStr.getBytes("UTF-8"), Base64.NO_WRAP));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins labels with "|" before encoding into "sekw", e.g. "Chess" and "Chat" give
     * "Chess|Chat". "sesrc" is the rank of the first record, and "sewd" is the encoded request. If
     * the joined text is empty, nothing is put.
     */
    private void putKeywordParams(String requestStr, List<StatusRecord> records, boolean isWaitList) {
        if (records == null || records.isEmpty()) {
            return;
        }
        StringBuffer sbf = new StringBuffer();
        for (StatusRecord r : records) {
            if (sbf.length() > 0) {
                sbf.append("|");
            }
            sbf.append(TextUtils.isEmpty(r.getLabel()) ? "" : r.getLabel());
        }

        try {
            if (sbf.length() > 0) {
                if (!isWaitList) {
                    loadParams.put("sekw", Base64.encodeToString(sbf.toString().getBytes("UTF-8"), Base64.NO_WRAP));
                    loadParams.put("sesrc", String.valueOf(records.get(0).getRank()));
                    loadParams.put("sewd", Base64.encodeToString(requestStr.getBytes("UTF-8"), Base64.NO_WRAP));
                } else {
                    waitParams.put("sekw", Base64.encodeToString(sbf.toString().getBytes("UTF-8"), Base64.NO_WRAP));
                    waitParams.put("sesrc", String.valueOf(records.get(0).getRank()));
                    waitParams.put("sewd", Base64.encodeToString(requestStr.getBytes("UTF-8"), Base64.NO_WRAP));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new loader for each request, of type 2, carrying the current loadParams map and
     * adCount.
     */
    private AdLoader createLoader() {
        AdLoader loader = new AdLoader(posId);
        loader.setType(2);

        if (bindApp != null && !bindApp.isEmpty()) {
            loadParams.put("bindapp", bindApp);
        }
        loader.setAdCount(adCount);
        loader.setParams(loadParams);
        loader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoadResult loadResult) {
                synchronized (VastAd.this) {
                // After delivering or reporting failure, the callback either starts the waiting
                // request, which moves waitParams into loadParams, or clears isLoading. isLoading
                // stays true across that hand-off, so new requests keep queuing.
                loadedAds = new ArrayList<>(loadResult.getAds());
                AdLogger.logDebugWithTag(logTag, "getLoader onAdLoaded ad size:" + loadedAds.size() + " inputstr:" + loadKeyword);
                if (!loadedAds.isEmpty()) {
                    try {
                        // The ads are not captured here: VastAdNotifier fetches them through
                        // collectAds when it runs.
                        ThreadUtils2.post(new VastAdNotifier(VastAd.this, loadKeyword));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    notifyLoadFailed(loadKeyword, 114);
                }

                if (!TextUtils.isEmpty(waitKeyword)) {
                    try {
                        loadKeyword = waitKeyword;
                        AdLogger.logDebugWithTag(logTag, "loadWait: waitKeyWord " + waitKeyword);
                        waitKeyword = null;
                        loadParams = waitParams;
                        AdLogger.logDebugWithTag(logTag, "loadWait: loadKeyWord " + loadKeyword);
                        createLoader().loadWithConfig(timeout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isLoading = false;
                }
                }
            }

            @Override
            public void onLoadFailed(AdLoadResult loadResult) {
                synchronized (VastAd.this) {
                // The failure is reported under the keyword in flight before that keyword is
                // replaced by the waiting one.
                notifyLoadFailed(loadKeyword, loadResult.getErrorCode());
                AdLogger.logDebugWithTag(logTag, "getLoader onAdLoaded error code:" + loadResult.getErrorCode() + "  inputstr:" + loadKeyword);
                if (!TextUtils.isEmpty(waitKeyword)) {
                    try {
                        loadKeyword = waitKeyword;
                        AdLogger.logDebugWithTag(logTag, "loadWait: waitKeyWord " + waitKeyword);
                        waitKeyword = null;
                        loadParams = waitParams;
                        AdLogger.logDebugWithTag(logTag, "loadWait: loadKeyWord " + loadKeyword);
                        createLoader().loadWithConfig(timeout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isLoading = false;
                }
                }
            }
        });
        return loader;
    }

    /**
     * Posts through ThreadUtils2, and any exception from posting is swallowed. The listener is
     * read when the task runs.
     */
    private void notifyLoadFailed(final String originWord, final int error) {
        try {
            ThreadUtils2.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed(originWord, error);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Called by VastAdNotifier: wraps each loaded AdInfo in a UsNativeAd and empties loadedAds, so
     * a second call for the same batch returns null.
     */
    final List<UsNativeAd> collectAds() {
        if (loadedAds == null || loadedAds.isEmpty()) {
            return null;
        }

        List<UsNativeAd> out = null;
        try {
            out = new ArrayList<>();

            for (int i = 0; i < loadedAds.size(); ++i) {
                UsNativeAd item = new UsNativeAd(posId);
                item.setRawAd(loadedAds.get(i));
                out.add(item);
            }
            loadedAds.clear();
        } catch (Exception e) {
            out = null;
        }
        return out;
    }

    /**
     * Cancels any pending merge timer so it cannot start a load after release.
     */
    public void release() {
        cancelMergeCheck();
        if (timeout != null) {
            timeout = null;
        }
    }

    /**
     * Results are keyed by the request string the load started with, which can be an earlier input
     * than the latest one typed.
     */
    public interface KeywordLoadListener {
        void onAdsLoaded(String keyword, List<UsNativeAd> ads);

        void onLoadFailed(String keyword, int error);
    }
}
