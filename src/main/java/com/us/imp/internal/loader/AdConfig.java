/*
 * Stores and reads the ad SDK's settings in MultiProcessPreferences, taken from AdSdkManager's
 * context, and keeps some per-position values in static maps as well. saveFromJson parses one
 * server config JSON object and writes each section under fixed keys or posId-prefixed keys,
 * filling the in-memory maps along the way. The per-position getters check those maps before
 * reading preferences. Daily counters for shown ads and skip clicks store a count next to a
 * last-event timestamp, and the count restarts when the calendar day changes. isReportAllowed
 * matches three stored lists against the session key, the position and the country, and the host
 * and path getters switch on the static testMode flag.
 */
package com.us.imp.internal.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.us.api.AdSdkManager;
import android.webkit.WebSettings;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils2;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置的读写
 */
public final class AdConfig {


    /**
     * Read on every call by the host, path and report URL getters, so changing it takes effect on
     * their next call.
     */
    public static boolean testMode = false;

    /**
     * 测试环境的上报地址
     */
    public static String testReportUrl = "http://203.0.113.1/rp/";

    /**
     * 默认的缓存过期时间
     */
    private static int cacheTimeSeconds;

    /**
     * Each wrapper looks up MultiProcessPreferences for AdSdkManager.getContext2() on every call,
     * so all of them depend on that context being available when they run.
     */
    public static void putString(String key, String value) {
        MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).putString(key, value);
    }

    public static String getString(String key, String defValue) {
        return MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).getString(key, defValue);
    }

    public static void putLong(String key, long value) {
        MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).putLong(key, value);
    }

    public static long getLong(String key, long defValue) {
        return MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).getLong(key, defValue);
    }

    private static int getInt(String key, int defValue) {
        return MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).getInt(key, defValue);
    }


    private static void putInt(String key, int value) {
        MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).putInt(key, value);
    }

    private static void putBoolean(String key, boolean value) {
        MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).putBoolean(key, value);
    }

    public static String getKwAdLimit() {
        // "[]" is returned only while the key has never been written; saveFromJson writes an empty
        // string when "search_ad" is missing, and after that this returns "".
        return getString("key_kw_ad_limit", "[]");
    }

    public static int getKwAdTimeLimit() {
        // The default of 3 applies only before the first successful save, because saveFromJson
        // always writes "search_time" through optInt and stores 0 when the field is missing.
        return getInt("key_kw_ad_time_limit", 3);
    }

    /**
     * 解析非负整数，无法解析时返回 -1
     */
    private static int parseIntOrDefault(String strIntVal) {
        /* 非负数 */
        if (!TextUtils.isEmpty(strIntVal) && TextUtils.isDigitsOnly(strIntVal)) {
            // isDigitsOnly rejects signs and decimal points, but a digit string larger than
            // Integer.MAX_VALUE still makes parseInt throw NumberFormatException; inside
            // saveFromJson this ends the whole save.
            return Integer.parseInt(strIntVal);
        }

        // Covers null, "", "-5" and "1.5", all of which give -1.
        return -1;
    }

    /**
     * key value pairs, key is posId, value is expire time, in seconds
     */
    @SuppressLint("UseSparseArrays")
    private static Map<String, Long> expireTimeMap;

    /**
     * Returns true only if every section is processed; the first exception stops the rest, but
     * keys written before it stay written. Null or empty input returns false without touching
     * storage.
     */
    public static boolean saveFromJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                final JSONObject json = new JSONObject(jsonStr);

                String cacheTimeNavive = json.optString("cm_softer_cache_time", "");
                // With "cm_softer_cache_time" missing or not a plain number, cacheTimeSeconds
                // becomes -1, and resolveExpireTime later rereads the stored text and falls back
                // to 3600 seconds.
                cacheTimeSeconds = parseIntOrDefault(cacheTimeNavive);
                putString("cache_time", cacheTimeNavive);

                // optString without a default yields "" for a missing field, so a missing field
                // overwrites the previously stored value with an empty string.
                putString("request_url", (json.optString("request_url")));
                putString("req_timeout_ms", (json.optString("req_timeout_ms")));

                putString("key_app_installation_tracker_expire_time", (json.optString("cache_install_time")));

                // optInt yields 0 for a missing or non-numeric field, so each of these flags is
                // written as 0 in that case.
                putInt("key_report_ad_shown", (json.optInt("report_ad_in_shown_list")));
                putInt("key_report_ad_server", (json.optInt("report_ad_from_server")));
                putInt("key_report_ad_installed", (json.optInt("report_ad_installed")));
                putInt("key_report_ad_download", (json.optInt("report_ad_download")));
                putString("key_super_report_priority", (json.optString("super_report_priority")));
                putString("key_x_request_url", (json.optString("report_ad_key")));

                String strHttpsUrl = json.optString("https_request_url", "");
                if (!TextUtils.isEmpty(strHttpsUrl)) {
                    // A malformed URL makes the URI constructor throw, which skips every later
                    // section, from the report URL through "search_time".
                    URI uriHttpsUrl = new URI(strHttpsUrl);
                    String scheme = uriHttpsUrl.getScheme();
                    String host = uriHttpsUrl.getHost();
                    if (!TextUtils.isEmpty(scheme)) {
                        // Scheme and host are written only when present, so a URL without a host
                        // keeps the host stored by an earlier save.
                        putString("scheme", (scheme));
                    }
                    if (!TextUtils.isEmpty(host)) {
                        putString("host", (host));
                    }
                    putString("https_request_url", (strHttpsUrl));
                }

                String strHttpsReportUrl = json.optString("https_report_url", "");
                if (!TextUtils.isEmpty(strHttpsReportUrl)) {
                    putString("https_report_url", (strHttpsReportUrl));
                }

                JSONArray posIdExpireArray = json.optJSONArray("pos_cache");
                // The map is created even when "pos_cache" is absent. Entries are only added or
                // replaced and never removed, so a posId dropped from the config keeps its old
                // value in memory until the process restarts.
                if (expireTimeMap == null) {
                    expireTimeMap = new HashMap<String, Long>();
                }

                if (null != posIdExpireArray) {
                    for (int i = 0; i < posIdExpireArray.length(); i++) {
                        JSONObject node = posIdExpireArray.optJSONObject(i);
                        // getLong and getInt throw when "posid" or "cache_time" is missing, and a
                        // non-object entry gives a null node; each case ends the save. For
                        // example, posid 123 with cache_time 7200 stores 7200 under
                        // "123_posid_expire_time".
                        String posId = String.valueOf(node.getLong("posid"));
                        // Kept in seconds; getCacheExpireTime multiplies by 1000, so 7200 becomes
                        // 7200000 ms.
                        long expire = node.getInt("cache_time");
                        expireTimeMap.put(posId, expire);
                        putLong(posId + "_posid_expire_time", (expire));
                    }
                }

                JSONArray posIabConfigArray = json.optJSONArray("iab_config");
                if (null != posIabConfigArray) {
                    for (int i = 0; i < posIabConfigArray.length(); i++) {
                        JSONObject node = posIabConfigArray.optJSONObject(i);
                        if (null != node) {
                            String strPosId = node.optString("posid", "");
                            // A missing cache_type stores 1, and a missing posid produces the bare
                            // key "key_need_prepare_web_view".
                            int nCacheType = node.optInt("cache_type", 1);
                            putInt("key_need_prepare_web_view" + strPosId, (nCacheType));
                        }
                    }
                }

                //sekw_config
                JSONArray posSekwConfigArray = json.optJSONArray("sekw_config");
                if (null != posSekwConfigArray) {
                    for (int i = 0; i < posSekwConfigArray.length(); i++) {
                        JSONObject node = posSekwConfigArray.optJSONObject(i);
                        if (null != node) {
                            String strPosId = node.optString("posid", "");
                            // The default of 100 is the same as getKwMaxCount's default, so a
                            // missing count gives the same result as no entry at all.
                            int nCount = node.optInt("count", 100);
                            putInt("key_kw_max_count" + strPosId, (nCount));
                        }
                    }
                }

                //ad_request_interval
                JSONArray posIdLimitArray = json.optJSONArray("ad_request_interval");
                // The map is built only for a non-empty array, so an empty "ad_request_interval"
                // leaves getRequestInterval on its preferences path if nothing was loaded before.
                if ((null != posIdLimitArray) && (posIdLimitArray.length() > 0)) {
                    if (null == requestIntervalMap) {
                        requestIntervalMap = new HashMap<String, Long>();
                    }

                    if (null != posIdLimitArray) {
                        for (int i = 0; i < posIdLimitArray.length(); i++) {
                            JSONObject node = posIdLimitArray.optJSONObject(i);
                            String strPosId = String.valueOf(node.getLong("posid"));
                            // Stored in seconds; posid 55 with time 30 makes
                            // getRequestInterval("55") return 30000.
                            long lInterval = node.getInt("time");
                            requestIntervalMap.put(strPosId, lInterval);
                            putLong(strPosId + "_posid_request_interval", (lInterval));
                        }
                    }
                }

                //ad_show_frequency
                JSONArray posIdShowCountArray = json.optJSONArray("ad_show_frequency");
                if (null != posIdShowCountArray && posIdShowCountArray.length() > 0) {
                    if (null == showFrequencyMap) {
                        showFrequencyMap = new HashMap<String, Integer>();
                    }
                    for (int i = 0; i < posIdShowCountArray.length(); i++) {
                        JSONObject node = posIdShowCountArray.optJSONObject(i);
                        if (null != node) {
                            // Unlike the interval and expire sections, entries here use opt
                            // lookups and skip an empty posid, so a bad entry is ignored instead
                            // of ending the save.
                            String strPosId = node.optString("posid");
                            int nNumber = node.optInt("number");
                            if (!TextUtils.isEmpty(strPosId)) {
                                showFrequencyMap.put(strPosId, nNumber);
                                putInt(strPosId + "_posid_ad_show_frequency", (nNumber));
                            }
                        }
                    }
                }

                //ad_skip_frequency
                JSONArray posIdPassCountArray = json.optJSONArray("ad_skip_frequency");
                if (null != posIdPassCountArray && posIdPassCountArray.length() > 0) {
                    if (null == skipFrequencyMap) {
                        skipFrequencyMap = new HashMap<String, Integer>();
                    }

                    for (int i = 0; i < posIdPassCountArray.length(); i++) {
                        JSONObject node = posIdPassCountArray.optJSONObject(i);
                        if (null != node) {
                            String strPosId = node.optString("posid");
                            int nNumber = node.optInt("number");
                            if (!TextUtils.isEmpty(strPosId)) {
                                skipFrequencyMap.put(strPosId, nNumber);
                                putInt(strPosId + "_posid_ad_skip_frequency", (nNumber));
                            }
                        }
                    }
                }

                //rimp
                JSONObject impObj = json.optJSONObject("rimp");
                if (null != impObj) {
                    int t = impObj.optInt("second");
                    int h = impObj.optInt("height");
                    // Converted to milliseconds before storing, so second 2 is saved as 2000. A
                    // missing field stores 0.
                    putInt("impression_delayed_second", (t * 1000));
                    putInt("impression_height", (h));
                }


                JSONArray closedArrays = json.optJSONArray("cpos");
                if (null != closedArrays) {
                    // The array is stored as JSON text, which getClosedPosIdList parses back.
                    putString("closed_pos_id_list", closedArrays.toString());
                } else {
                    // The empty string is not valid JSON, so getClosedPosIdList then falls into
                    // its catch and returns an empty list.
                    putString("closed_pos_id_list", ("")); //如果不存在，需要手动清除！
                }

                //report
                JSONObject reportObj = json.optJSONObject("report");
                if (null != reportObj) {
                    // Each field becomes "" when missing. When the whole "report" object is absent
                    // nothing is written, and the previously stored lists stay in effect for
                    // isReportAllowed.
                    String adGaidReportLists = reportObj.optString("gaid");
                    String adPosidReportLists = reportObj.optString("posid");
                    String adCountryReportLists = reportObj.optString("country");

                    putString("ad_gaid_report_lists", (adGaidReportLists));
                    putString("ad_posid_report_lists", (adPosidReportLists));
                    putString("ad_country_report_lists", (adCountryReportLists));
                }


                //kw
                JSONArray kwJSONArray = json.optJSONArray("search_ad");
                if (null != kwJSONArray) {
                    putString("key_kw_ad_limit", kwJSONArray.toString());
                } else {
                    putString("key_kw_ad_limit", ("")); //如果不存在，需要手动清除！
                }


                putInt("key_kw_ad_time_limit", json.optInt("search_time"));
                return true;
            } catch (Exception ignored) {
                // Logs only the message and returns false below; the caller sees no exception.
                Log.d("ADSDK", "saveFromJson: " + ignored.getMessage());
            }
        }
        return false;
    }

    @SuppressLint("UseSparseArrays")
    private static Map<String, Integer> showFrequencyMap;

    /**
     * Returns 0 for an empty posId. On a map miss, the stored value, or 0, is cached in the map,
     * so later changes made directly in preferences are not seen in this process until
     * saveFromJson replaces the entry.
     */
    public static int getAdShowFrequency(String posId) {
        int number = 0;
        if (!TextUtils.isEmpty(posId)) {
            if (null == showFrequencyMap) {
                showFrequencyMap = new HashMap<String, Integer>();
            }

            if (showFrequencyMap.containsKey(posId)) {
                number = showFrequencyMap.get(posId);
            } else {
                number = getInt(posId + "_posid_ad_show_frequency", 0);
                showFrequencyMap.put(posId, number);
            }
        }

        return number;
    }

    public static int getAdShownNumberToday(String posId, int countryCode, long currentTimeMillis) {
        // The key joins the posId and the decimal countryCode with no separator, for example "12"
        // and 86 give "1286_ad_last_shown_time". The default timestamp 0 is never today, so the
        // count starts at 0.
        final long lastTimeStamp = getLong(posId + countryCode + "_ad_last_shown_time", 0);
        if (isSameDay(currentTimeMillis, lastTimeStamp)) {
            return getInt(posId + countryCode + "_ad_shown_number_today", 0);
        }
        return 0;
    }

    /**
     * Calendar.getInstance uses the device's default time zone, and both year and day-of-year must
     * match, so Dec 31 and the following Jan 1 count as different days.
     */
    private static boolean isSameDay(long now, long last) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(now);

        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(last);
        return todayCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.DAY_OF_YEAR) == lastCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static void recordAdShown(String posId, int countryCode, long currentTimeMillis) {
        // Through getAdShownNumberToday, yesterday's count reads as 0, so the first show of a day
        // writes 1, the next one 2, and the timestamp moves to the current call each time.
        int currentCount = getAdShownNumberToday(posId, countryCode, currentTimeMillis);
        putInt(posId + countryCode + "_ad_shown_number_today", (currentCount + 1));
        putLong(posId + countryCode + "_ad_last_shown_time", (currentTimeMillis));
    }

    @SuppressLint("UseSparseArrays")
    private static Map<String, Integer> skipFrequencyMap;

    /**
     * Works like getAdShowFrequency but over skipFrequencyMap and the "_posid_ad_skip_frequency"
     * keys filled by the "ad_skip_frequency" section.
     */
    public static int getAdSkipFrequency(String posId) {
        int number = 0;
        if (!TextUtils.isEmpty(posId)) {
            if (null == skipFrequencyMap) {
                skipFrequencyMap = new HashMap<String, Integer>();
            }

            if (skipFrequencyMap.containsKey(posId)) {
                number = skipFrequencyMap.get(posId);
            } else {
                number = getInt(posId + "_posid_ad_skip_frequency", 0);
                skipFrequencyMap.put(posId, number);
            }
        }
        return number;
    }

    public static void recordSkipAdClick(String posId, int countryCode, long currentTimeMillis) {
        // Same scheme as recordAdShown: a click on a new day reads 0 and writes 1, and the
        // timestamp written here is what getSkipAdClickNumberToday compares against.
        int currentCount = getSkipAdClickNumberToday(posId, countryCode, currentTimeMillis);
        putInt(posId + countryCode + "_skip_ad_click_number_today", (currentCount + 1));
        putLong(posId + countryCode + "_skip_ad_last_click_time", (currentTimeMillis));
    }

    public static int getSkipAdClickNumberToday(String posId, int countryCode, long currentTimeMillis) {
        final long lastTimeStamp = getLong(posId + countryCode + "_skip_ad_last_click_time", 0);
        if (isSameDay(currentTimeMillis, lastTimeStamp)) {
            return getInt(posId + countryCode + "_skip_ad_click_number_today", 0);
        }
        return 0;
    }

    public static int getImpressionDelaySecond() {
        // The default is already in milliseconds, the same unit saveFromJson stores from "rimp".
        return getInt("impression_delayed_second", 1000);
    }

    public static int getImpressionHeight() {
        // The default of 50 applies only while "rimp" has never been saved.
        return getInt("impression_height", 50);
    }

    /**
     * 判定本地的一批配置，是否允许我们发送自己的上报广告请求或者其他请求
     */
    public static boolean isReportAllowed(final String adPosId) {
        // Returns false when all three lists are empty. Otherwise every non-empty list must match
        // its value and empty lists are ignored. Matching is a plain substring check, so a stored
        // text "1012" matches posId "10".
        boolean hitTest = false;

        final String adGaidReportLists = getString("ad_gaid_report_lists", null);
        final String adPosidReportLists = getString("ad_posid_report_lists", null);
        final String adCountryReportLists = getString("ad_country_report_lists", null);

        if (TextUtils.isEmpty(adGaidReportLists) && TextUtils.isEmpty(adPosidReportLists) && TextUtils.isEmpty(adCountryReportLists)) {
            return hitTest;
        }

        final String gaidKey = DeviceInfo.getSessionKey();
        String gaid = null;

        if (gaidKey != null && !gaidKey.isEmpty()) {

            // Only the last character of the session key is compared against the gaid list; an
            // empty key leaves gaid null, and every branch that needs it then returns false.
            gaid = gaidKey.substring(gaidKey.length() - 1);
        }

        // The same country value is checked against the country list in every branch that uses
        // one.
        final String adCountry = DeviceHelper.getCountry(AdSdkManager.getContext2());

        // The seven branches below cover each combination of non-empty lists except the all-empty
        // case that returned early above.
        if (!TextUtils.isEmpty(adGaidReportLists) && !TextUtils.isEmpty(adPosidReportLists) && !TextUtils.isEmpty(adCountryReportLists)) {
            //三个都不为空
            if (!TextUtils.isEmpty(gaid) && !TextUtils.isEmpty(adCountry)) {
                if (adGaidReportLists.contains(gaid) && adPosidReportLists.contains(adPosId) && adCountryReportLists.contains(adCountry)) {
                    hitTest = true;
                }
            }
        } else if (TextUtils.isEmpty(adGaidReportLists) && !TextUtils.isEmpty(adPosidReportLists) && !TextUtils.isEmpty(adCountryReportLists)) {
            //gaid为空
            if (!TextUtils.isEmpty(adCountry)) {
                if (adPosidReportLists.contains(adPosId) && adCountryReportLists.contains(adCountry)) {
                    hitTest = true;
                }
            }
        } else if (!TextUtils.isEmpty(adGaidReportLists) && TextUtils.isEmpty(adPosidReportLists) && !TextUtils.isEmpty(adCountryReportLists)) {
            //posid为空
            if (!TextUtils.isEmpty(gaid) && !TextUtils.isEmpty(adCountry)) {
                if (adGaidReportLists.contains(gaid) && adCountryReportLists.contains(adCountry)) {
                    hitTest = true;
                }
            }
        } else if (!TextUtils.isEmpty(adGaidReportLists) && !TextUtils.isEmpty(adPosidReportLists) && TextUtils.isEmpty(adCountryReportLists)) {
            //国家为空
            if (!TextUtils.isEmpty(gaid)) {
                if (adGaidReportLists.contains(gaid) && adPosidReportLists.contains(adPosId)) {
                    hitTest = true;
                }
            }
        } else if (TextUtils.isEmpty(adGaidReportLists) && TextUtils.isEmpty(adPosidReportLists) && !TextUtils.isEmpty(adCountryReportLists)) {
            //gaid和posid为空
            if (!TextUtils.isEmpty(adCountry)) {
                if (adCountryReportLists.contains(adCountry)) {
                    hitTest = true;
                }
            }
        } else if (TextUtils.isEmpty(adGaidReportLists) && !TextUtils.isEmpty(adPosidReportLists) && TextUtils.isEmpty(adCountryReportLists)) {
            //gaid和国家为空
            if (adPosidReportLists.contains(adPosId)) {
                hitTest = true;
            }
        } else if (!TextUtils.isEmpty(adGaidReportLists) && TextUtils.isEmpty(adPosidReportLists) && TextUtils.isEmpty(adCountryReportLists)) {
            //posid和国家为空
            if (!TextUtils.isEmpty(gaid)) {
                if (adGaidReportLists.contains(gaid)) {
                    hitTest = true;
                }
            }
        }

        return hitTest;
    }

    /**
     * Returns an empty list for "", an invalid string or a missing key; elements are converted
     * with optString, so numeric ids come back as their text.
     */
    public static ArrayList<String> getClosedPosIdList() {
        ArrayList<String> posIdList = new ArrayList<String>();
        String jsonStr = getString("closed_pos_id_list", "[]");
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                posIdList.add(array.optString(i));
            }
        } catch (JSONException ignored) {
        }
        return posIdList;
    }

    /**
     * Returns the cache expire time of the given position. An empty posId
     * returns 3600000 (one hour).
     *
     * @param posId ad position id
     * @return expire time
     */
    public static long getCacheExpireTime(String posId) {
        // Returns one hour directly, skipping resolveExpireTime and its minimum clamp.
        if (TextUtils.isEmpty(posId)) {
            return 60 * 60 * 1000L;
        }

        if (null == expireTimeMap || expireTimeMap.size() == 0) {
            // Preferences are consulted only while no pos_cache entries have been loaded into the
            // map; a missing key gives 0, which sends resolveExpireTime to its default path.
            return resolveExpireTime(posId, getLong(posId + "_posid_expire_time", 0) * 1000);

        } else {
            // Once the map holds any entry, a posId not in it gets 0 here without reading
            // preferences, even if a value was persisted for it.
            Long v = expireTimeMap.get(posId);
            long t = 0;
            if (null != v) {
                t = v * 1000;
            }

            return resolveExpireTime(posId, t);
        }
    }

    /**
     * Falls back in order: per-position default, then cache_time, then one hour, and then raises
     * the result to the per-position minimum. Example: 0 in, no stored default, so 3600 s gives
     * 3600000; the minimum defaults to 1800000; the result is 3600000.
     */
    private static long resolveExpireTime(String posId, long oringinalTime) {
        long t = oringinalTime;

        if (t <= 0) {
            t = getLong(posId + "_posid_expire_def_time", 60 * 60L) * 1000;

            if (t <= 0) {
                // Reached only when a stored default of zero or less was written; a stored
                // cache_time below 1800, such as "600", is replaced by 3600 seconds.
                if (cacheTimeSeconds < 30 * 60) {
                    String cacheTimeNavive = getString("cache_time", "");
                    cacheTimeSeconds = parseIntOrDefault(cacheTimeNavive);

                    if (cacheTimeSeconds < 30 * 60) {
                        cacheTimeSeconds = 60 * 60;
                    }
                }

                t = cacheTimeSeconds * 1000;
            }
        }

        // The floor applies on every path, so pos_cache 600 seconds, or 600000 ms, comes out as
        // 1800000 with the default minimum.
        long min = getLong(posId + "_posid_expire_min_time", 30 * 60L) * 1000;
        t = Math.max(min, t);

        return t;
    }

    /**
     * Set default expire time.
     *
     * @param expireTime the default expire time, in seconds.
     */
    public static void setDefaultExpireTime(String posId, long expireTime) {
        // Values under 1800 seconds are ignored. The write is skipped when the value equals the
        // current one, and 3600 counts as the current value when nothing is stored, so setting
        // 3600 on a fresh install writes nothing while reads still give 3600.
        if ((!TextUtils.isEmpty(posId)) && (expireTime >= 30 * 60L)) {
            final String adPosidExpireKey = posId + "_posid_expire_def_time";
            if (getLong(adPosidExpireKey, 60 * 60L) != expireTime) {
                putLong(adPosidExpireKey, expireTime);
            }
        }
    }

    /**
     * represents the minimum cache life time
     *
     * @param posId      the posid
     * @param expireTime time in seconds.
     */
    public static void setMinExpireTime(String posId, long expireTime) {
        // Same rules as setDefaultExpireTime, with 1800 as both the lower bound and the value
        // assumed when nothing is stored.
        if ((!TextUtils.isEmpty(posId)) && (expireTime >= 30 * 60L)) {
            final String adPosidExpireKey = posId + "_posid_expire_min_time";

            if (getLong(adPosidExpireKey, 30 * 60L) != expireTime) {
                putLong(adPosidExpireKey, expireTime);
            }
        }
    }

    /**
     * Uses a rolling 24 hours, not the calendar-day rule of isSameDay. A true result also stamps
     * the current time, so it consumes the refresh: a second call right after returns false, and a
     * missing key returns true on the first call.
     */
    public static boolean shouldRefreshDaily(String lastTimePreferenceKey) {
        long lastDownloadTime = getLong(lastTimePreferenceKey, 0);
        if (System.currentTimeMillis() - lastDownloadTime > 1000 * 60 * 60 * 24) {
            putLong(lastTimePreferenceKey, System.currentTimeMillis());
            return true;
        }

        return false;
    }


    @SuppressLint("UseSparseArrays")
    private static Map<String, Long> requestIntervalMap;

    /**
     * Returns milliseconds. 60000 is used for an empty posId or an unknown position. While the
     * map is empty or unbuilt, the persisted interval is read.
     */
    public static long getRequestInterval(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return 60 * 1000L;
        }

        if (null == requestIntervalMap || requestIntervalMap.size() == 0) {
            // The default of 60 seconds gives the same 60000 ms as an unknown position.
            return getLong(posId + "_posid_request_interval", 60) * 1000;
        }

        Long v = requestIntervalMap.get(posId);

        // When the map has entries, a posId not in it returns 60000 without reading its persisted
        // interval.
        return null != v ? v * 1000 : 60 * 1000;
    }

    public static boolean isDownloadResumed(Context context) {
        // Reads its own private SharedPreferences file through the given context, not
        // MultiProcessPreferences, so it needs no AdSdkManager context.
        SharedPreferences preferences = context.getSharedPreferences("market_request_download_service", Activity.MODE_PRIVATE);
        return preferences.getBoolean("is_resume", false);
    }

    public static String getAdvertisingId() {
        return getString("advertising_id", "");
    }

    public static void setAdvertisingId(String advertisingId) {
        putString("advertising_id", advertisingId);
    }

    /**
     * Returns the cached value once initUserAgent has set it. Until then, each call queues
     * initUserAgent on ThreadUtils2 and returns the system http.agent property; the extra queued
     * runs return early once the value is set.
     */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        } else {
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {
                    initUserAgent();
                }
            });
            return System.getProperties().getProperty("http.agent");
        }
    }

    /**
     * Shared between getUserAgent and initUserAgent; it stays null until the first initUserAgent
     * run.
     */
    private static String userAgent = null;

    public static void initUserAgent() {
        if (userAgent == null) {
            try {
                // The persisted value is tried first, so WebSettings is queried only when nothing
                // has been stored; any exception from it is caught below.
                userAgent = getString("uer_agent", "");
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = WebSettings.getDefaultUserAgent(AdSdkManager.getContext2());
                    putString("uer_agent", userAgent);
                }
            } catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }

            // Reached when neither source produced a value; the system property is kept in memory
            // but not persisted, so the next process tries WebSettings again.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperties().getProperty("http.agent");
            }
        }
    }

    /**
     * Each of these getters picks its test value when testMode is true and the production value
     * otherwise.
     */
    public static String getTestSdkHost() {
        return testMode ? "203.0.113.1" : "api.adhost.example";
    }

    public static String getTestSdkPath() {
        return testMode ? "/test_sdk/" : "/b/";
    }

    public static String getBpHost() {
        return testMode ? "203.0.113.1" : "config.adhost.example";
    }

    public static String getTestConfigPath() {
        return testMode ? "/test_config/" : "/b/";
    }

    public static String getReportUrl() {
        // testReportUrl is public and mutable, and is read here only while testMode is true.
        return testMode ? testReportUrl : "https://report.adhost.example/rp/";
    }

    /**
     * 返回 mid
     */
    public static String getMid() {
        return getString("key_mid", "");
    }

    /**
     * 设置 mid
     */
    public static void setMid(String mid) {
        putString("key_mid", mid);
    }

    private static final String PREF_KEY_RED_POINT_LOCAL_CLICK_TIME = "key_gift_box_red_point_click_time";

    /**
     * 返回上次本地记录的红点点击时间
     *
     * @return 红点点击时间
     */
    public static long getGiftBoxRedPointClickTime() {
        // 0 means no click has been recorded yet.
        return getLong(PREF_KEY_RED_POINT_LOCAL_CLICK_TIME, 0L);
    }

    /**
     * 记录红点的点击时间
     *
     * @param millis 记录的点击时间
     */
    public static void setGiftBoxRedPointClickTime(long millis) {
        putLong(PREF_KEY_RED_POINT_LOCAL_CLICK_TIME, millis);
    }

    /**
     * 返回KW最大数量
     *
     * @return 数量
     */
    public static int getKwMaxCount(String strPosId) {
        // The posId is appended with no separator, the same key form the "sekw_config" section
        // writes; 100 matches that section's default.
        return getInt("key_kw_max_count" + strPosId, 100);
    }

    public static void setPersonalizationEnabled(boolean enabled) {
        putBoolean("key_personalization_enabled", enabled);
    }

    /**
     * 设置是否是欧盟用户
     *
     * @param isEuUser 是否是欧盟用户的标志位
     */
    public static void setEuUser(boolean isEuUser) {
        putBoolean("key_is_eu_user", isEuUser);
    }

    /**
     * 返回是否是欧盟用户
     *
     * @param defValue default value if key is not found;
     */
    public static boolean isEuUser(boolean defValue) {
        // Reads preferences directly because only a private putBoolean wrapper exists;
        // DeviceInfo.getEuUserFlag passes false as the default.
        return MultiProcessPreferences.getInstance(AdSdkManager.getContext2()).getBoolean("key_is_eu_user", defValue);
    }


    private static final String PREF_KEY_GIFT_BOX_TIPS_LAST_SHOW_TIME = "key_gift_box_tips_last_show_time";

    /**
     * 记录当次提示的展示时间
     */
    public static void setGiftBoxTipsShowTime() {
        // Records the current wall-clock time instead of taking a parameter, unlike
        // setGiftBoxRedPointClickTime.
        putLong(PREF_KEY_GIFT_BOX_TIPS_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * Return previous gift box tips show time.
     *
     * @return previous gift box tips show time.
     */
    public static long getGiftBoxTipsShowTime() {
        return getLong(PREF_KEY_GIFT_BOX_TIPS_LAST_SHOW_TIME, 0L);
    }

    private static final String PREF_KEY_GIFT_BOX_TIPS_LAST_SHOW_CONTENT = "key_gift_box_tips_last_show_content";

    /***
     * 记录最新的一条的提示消息
     * @param content 本次的提示信息
     */
    public static void setGiftBoxTipsContent(String content) {
        putString(PREF_KEY_GIFT_BOX_TIPS_LAST_SHOW_CONTENT, content);
    }

    /***
     * 返回上次记录的最新提示信息
     * @return 上一次设置的提示信息
     */
    public static String getGiftBoxTipsContent() {
        // An empty string means no tip content has been stored.
        return getString(PREF_KEY_GIFT_BOX_TIPS_LAST_SHOW_CONTENT, "");
    }

}
