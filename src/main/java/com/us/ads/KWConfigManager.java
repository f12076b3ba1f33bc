/*
 * Fetches a keyword configuration from a backend, keeps the raw JSON reply in a file under the
 * app's files directory, and parses it into four in-memory lists selected by source values 1, 2, 4
 * and 8. init first loads the cached file if no list is set yet. It then, on a background thread,
 * posts a request unless the last successful download was within 24 hours. On a 200 reply with a
 * body, saveKWConfig writes the file, the timestamp is stored and parseKwFromJson parses it again.
 * Parsing always runs asynchronously, so getKwConfigs only sees results after that task finishes,
 * and the lists are only appended to.
 */
package com.us.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.DeviceInfo;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.HttpUtils;
import com.us.utils.ThreadUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向后台获取keyword配置
 */
public class KWConfigManager {
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share one instance
     * and its lists.
     */
    public static KWConfigManager instance = null;
    public static String TAG = "KWConfigManager";
    // 请求配置文件的最小间隔时间-24小时
    private final int cacheExpiryMs = 1000 * 60 * 60 * 24;
    /**
     * AdConfig key holding the wall-clock millis of the last download whose reply was saved; a
     * missing value reads as 0, so the first init always downloads.
     */
    private final String lastRequestTimeKey = "keywords_last_request_time";
    private final String cacheFileName = "kw_native_ads_config";
    /**
     * Each list stays null until parsing meets a record for that source. CopyOnWriteArrayList lets
     * callers iterate a returned list while a later parse appends to it.
     */
    private volatile List<StatusRecord> sourceOneConfigs = null;
    private volatile List<StatusRecord> sourceTwoConfigs = null;
    private volatile List<StatusRecord> sourceFourConfigs = null;
    private volatile List<StatusRecord> sourceEightConfigs = null;

    private KWConfigManager() {
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test stops two threads that both saw null from creating two instances.
     */
    public static KWConfigManager getInstance() {
        if (instance == null) {
            synchronized (KWConfigManager.class) {
                if (instance == null) {
                    instance = new KWConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * init
     */
    public final void init() {
        AdLogger.logDebugWithTag(TAG, "initKWConfig start");
        // Without the SDK context there is no files directory or request data, so neither the
        // cache nor the download can run.
        if (AdSdkManager.getContext2() == null) {
            AdLogger.logDebugWithTag(TAG, "initKWConfig fail: sdk was not inited");
            return;
        }
        // Loads the cache only when nothing is loaded yet. This parse is queued on another thread
        // and can still be running when the download below finishes and queues its own parse.
        if (!hasAnyConfigs()) {
            AdLogger.logDebugWithTag(TAG, "initKWConfig all configs is null. now parseKwFromJson.");
            parseKwFromJson();
        }
        AdLogger.logDebugWithTag(TAG, "downloadKWInfo start");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                /**
                 * 请求文件
                 */
                final int source = 13 | 2;
                // Throttles downloads: with a stored time T, a run at T plus 23 hours gives
                // 82,800,000, which is not above 86,400,000, so it skips; at T plus 25 hours it
                // downloads.
                if (System.currentTimeMillis() - AdConfig.getLong(lastRequestTimeKey, 0) > cacheExpiryMs) {
                    // Perform a download.
                    StringBuffer buffer = new StringBuffer();
                    Context context = AdSdkManager.getContext2();
                    String mcc = DeviceHelper.getMcc(context);
                    String mnc = DeviceHelper.getMnc(context);
                    String spn = DeviceHelper.getSimOperatorName(context);

                    String deviceLang = DeviceHelper.getLanguage(
                            AdSdkManager.getContext2());
                    String deviceCountry = DeviceHelper.getCountry(
                            AdSdkManager.getContext2());
                    final int cver = DeviceHelper.getVersionCode(context);
                    // source is 13 | 2 = 15. Brand and model are URL-encoded, with the literal
                    // "unknow" as the fallback. Empty mcc, mnc and spn are sent as empty values;
                    // a non-empty spn is URL-encoded and everything else is appended as returned.
                    buffer.append("action=get_keyword&mid="
                            + AdSdkManager.getPublisherId() + "&lan="
                            + String.format("%s_%s", deviceLang, deviceCountry)
                            + "&brand="
                            + urlEncode(DeviceHelper.getDeviceName(
                            "ro.product.brand", "unknow")) + "&model="
                            + urlEncode(DeviceHelper.getDeviceName(
                            "ro.product.model", "unknow"))
                            + "&androidid=" + DeviceInfo.getAndroidId()
                            + "&cver=" + cver).append(
                            "&mcc=" + (TextUtils.isEmpty(mcc) ? "" : mcc)
                                    + "&mnc="
                                    + (TextUtils.isEmpty(mnc) ? "" : mnc)
                                    + "&spn="
                                    + (TextUtils.isEmpty(spn) ? "" : urlEncode(spn)))
                            .append("&resolution="
                                    + DimensionUtils.getResolution(context)
                                    + "&ov=" + Build.VERSION.SDK_INT + "&ch="
                                    + AdSdkManager.getChannelId() + "&gaid="
                                    + DeviceInfo.getSessionKey()
                                    + "&lv="
                                    + "4.3.5.3" + "&source="
                                    + source
                                    + "&per="
                                    + DeviceInfo.getAdTrackingState()
                                    + "&eu=" + DeviceInfo.getEuUserFlag());
                    // The form-encoded body goes to the test host over http when testMode is set
                    // and over https otherwise. The URL ends with a bare "?" because every
                    // parameter is in the body.
                    HttpUtils.postRequest(
                            (AdConfig.testMode ? "http://" : "https://")
                                    + AdConfig.getBpHost()
                                    + AdConfig.getTestConfigPath() + "?",
                            buffer.toString(), new AdListener() {

                                @Override
                                public void onSuccess(int responseCode,
                                                      InputStream inputStream, String httpUrl,
                                                      int requestId) {
                                    // Only HTTP 200 is accepted; any other code just logs, and the
                                    // timestamp is left unchanged so the next init tries again.
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        String responseStr = HttpUtils.readResponse(
                                                inputStream, httpUrl);
                                        if (responseStr != null) {
                                            // The body is written exactly as received. A reply
                                            // that is not a JSON array is only caught later, in
                                            // parseKwFromJson's catch, after the timestamp has
                                            // already blocked downloads for 24 hours.
                                            if (saveKWConfig(responseStr)) {
                                                AdLogger.logDebugWithTag(TAG, "downloadKWInfo success, now parseKwFromJson");
                                                AdConfig.putLong(lastRequestTimeKey, System.currentTimeMillis());
                                                // The re-parse merges into the existing lists and
                                                // clears nothing, so a keyword dropped by the server
                                                // stays in memory until the process restarts.
                                                parseKwFromJson();
                                            } else {
                                                AdLogger.logDebugWithTag(TAG, "downloadKWInfo error: saveKWConfig error");
                                            }
                                        } else {
                                            AdLogger.logDebugWithTag(TAG, "downloadKWInfo error: responseStr is null");
                                        }
                                    } else {
                                        AdLogger.logDebugWithTag(TAG, "downloadKWInfo error: net connect error");
                                    }
                                }

                                @Override
                                public void onError(int arg0,
                                                    AdError2 arg1) {
                                    // A failed request only logs; the stored time is untouched, so
                                    // the next init retries at once.
                                    AdLogger.logDebugWithTag(TAG, "downloadKWInfo onError: request error:" + arg1);
                                }
                            });
                } else {
                    AdLogger.logDebugWithTag(TAG, "downloadKWInfo:can't load again in 24 hours");
                }
            }
        });
    }

    /**
     * One non-null list is enough to count as loaded, even if the other three are still null.
     */
    private boolean hasAnyConfigs() {
        return sourceOneConfigs != null ||
                sourceTwoConfigs != null ||
                sourceFourConfigs != null ||
                sourceEightConfigs != null;
    }

    // 获取本地match kw
    public final List<StatusRecord> getKwConfigs(int adType) {
        // Null is returned in three cases: while nothing is loaded, when the matching list never
        // got a record, and for any adType other than exactly 1, 2, 4 or 8. For example, adType 3
        // matches no branch.
        List<StatusRecord> result = null;
        if (!hasAnyConfigs()) {
            AdLogger.logDebugWithTag(TAG, "getKwConfigs error. all configs is null. now parseKwFromJson.");
            // Parsing is only queued here, so this call still returns null and the caller has to
            // ask again later.
            parseKwFromJson();
        } else {
            if (adType == 1) {
                result = sourceOneConfigs;
            } else if (adType == 2) {
                result = sourceTwoConfigs;
            } else if (adType == 4) {
                result = sourceFourConfigs;
            } else if (adType == 8) {
                result = sourceEightConfigs;
            }
        }
        return result;
    }

    /**
     * 读取json并缓存解析结果
     */
    final void parseKwFromJson() {
        AdLogger.logDebugWithTag(TAG, "parseKwFromJson start");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                //读取json
                String jsonStr = readCachedJson();
                //解析json
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // The file must hold a top-level array of objects with "source" and
                        // "keyword". A non-object element makes optJSONObject return null, and the
                        // resulting exception ends the loop; records added before it are kept.
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        // Locks on the instance so two queued parses (from init and getKwConfigs)
                        // cannot both create the same list or add the same record twice.
                        synchronized (KWConfigManager.this) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.optJSONObject(i);
                            int source = jobj.optInt("source");
                            String keyword = jobj.optString("keyword");
                            StatusRecord record = new StatusRecord();
                            record.setLabel(keyword);
                            record.setFlags(source);
                            // A record is added to every list whose hasFlag check passes, so one
                            // entry can sit in several lists.
                            if (record.hasFlag2()) {
                                if (sourceTwoConfigs == null) {
                                    sourceTwoConfigs = new CopyOnWriteArrayList<>();
                                }
                                // The contains check relies on StatusRecord's equality and keeps
                                // repeated parses of the same file from duplicating entries.
                                if (!sourceTwoConfigs.contains(record)) {
                                    sourceTwoConfigs.add(record);
                                }
                            }
                            if (record.hasFlag4()) {
                                if (sourceFourConfigs == null) {
                                    sourceFourConfigs = new CopyOnWriteArrayList<>();
                                }
                                if (!sourceFourConfigs.contains(record)) {
                                    sourceFourConfigs.add(record);
                                }
                            }
                            if (record.hasFlag1()) {
                                if (sourceOneConfigs == null) {
                                    sourceOneConfigs = new CopyOnWriteArrayList<>();
                                }
                                if (!sourceOneConfigs.contains(record)) {
                                    sourceOneConfigs.add(record);
                                }
                            }
                            if (record.hasFlag8()) {
                                if (sourceEightConfigs == null) {
                                    sourceEightConfigs = new CopyOnWriteArrayList<>();
                                }
                                if (!sourceEightConfigs.contains(record)) {
                                    sourceEightConfigs.add(record);
                                }
                            }
                        }
                        }
                        AdLogger.logDebugWithTag(TAG, "parseJson successful ");
                    } catch (Exception e) {
                        AdLogger.logDebugWithTag(TAG, "saveFromJson: " + e.getMessage());
                    }
                } else {
                    // A missing or empty cache file leaves every list as it was, possibly still
                    // null.
                    AdLogger.logDebugWithTag(TAG, "parseKwFromJson error json not exit");
                }
            }
        });
    }

    /**
     * 保存kw match 配置到本地
     *
     * @param json json
     */
    static boolean saveKWConfig(String json) {
        // Success means DimensionUtils.writeToFile returned a non-empty path. The file name here
        // must match the literal in readCachedJson, or parsing will never find what was saved.
        boolean result = false;
        File configDir = getConfigDir();
        if (configDir != null) {
            String filePath = configDir.getAbsolutePath();
            try {
                String cachePath = filePath + File.separator + "kw_native_ads_config";
                AdLogger.logDebugWithTag(TAG, "saveKWConfig: path: " + cachePath);
                String writePath = DimensionUtils.writeToFile(cachePath, json);
                if (!TextUtils.isEmpty(writePath)) {
                    result = true;
                }
            } catch (Exception e) {
                AdLogger.logDebugWithTag(TAG, "saveDataToCache: Exception: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 从本地读取kw match 配置
     */
    private static String readCachedJson() {
        // Returns null when there is no config directory, the file does not exist or reading
        // throws; callers treat null the same as empty.
        File configDir = getConfigDir();
        String result = null;
        if (configDir != null) {
            String filePath = configDir.getAbsolutePath();
            try {
                File file = new File(filePath + File.separator
                        + "kw_native_ads_config");
                AdLogger.logDebugWithTag(TAG, "getJsonFromFile from: "
                        + file.getAbsolutePath());
                if (file.exists()) {
                    result = DimensionUtils.readFromFile(file);
                }
            } catch (Exception e) {
                AdLogger.logDebugWithTag(TAG, "init: Exception: " + e.getMessage());
            }
        }
        return result;
    }


    /**
     * Builds the us_kw_config directory under getFilesDir. A plain file with that name is deleted
     * so the directory can be created. The File is returned even when mkdirs or delete fails, and
     * the later write or read then fails inside its own catch.
     */
    private static File getConfigDir() {
        Context context = AdSdkManager.getContext2();
        if (context != null) {
            File cacheDir = context.getFilesDir();
            if (cacheDir != null) {
                String configRoot = cacheDir.getAbsolutePath();
                if (!TextUtils.isEmpty(configRoot)) {
                    File configFile = new File(configRoot + File.separator+ "us_kw_config");
                    if (!configFile.exists()) {
                        configFile.mkdirs();
                    } else {
                        if (configFile.isFile()) {
                            // Can not create dir since there has same name for file
                            if (configFile.delete()) {
                                // Retry if the file can be deleted
                                configFile.mkdirs();
                            } else {
                                AdLogger.logDebugWithTag(TAG, "Already exist file with name = "
                                                + configFile.getAbsolutePath()
                                                + "; And it can not be deleted!");
                            }
                        }
                    }
                    return configFile;
                }
            }
        }
        return null;
    }

    /**
     * Form-encodes the value as UTF-8, so spaces become '+'. If the charset were rejected, the
     * result would be an empty string rather than an exception.
     */
    static String urlEncode(String params) {
        String encodeUrl = "";
        try {
            encodeUrl = URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return encodeUrl;
    }
}
