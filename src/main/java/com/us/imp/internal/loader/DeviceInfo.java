package com.us.imp.internal.loader;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.us.api.AdSdkManager;
import com.us.utils.internal.config.ConfigHolder;

/**
 * 设备信息获取
 */
public final class DeviceInfo {

    /**
     * 二次 id
     */
    private static String secondaryId;

    /**
     * 第一次id
     */
    private static String primaryId;

    /**
     * 设备 id
     */
    private static String cachedAndroidId = "";

    private static final Object lock = new Object();

    /**
     * 获取设备id
     *
     * @return android id
     */
    public static String getAndroidId() {
        return loadAndroidId();
    }

    /** Reads and caches the Android id ahead of the first getAndroidId. */
    public static void init() {
        loadAndroidId();
    }

    /**
     * 获取 key
     *
     * @return key
     */
    public static String getSessionKey() {
        // Its last character is the value that AdConfig.isReportAllowed matches against the gaid
        // list.
        return ConfigHolder.getInstance().getKey();
    }

    /**
     * 设置第一次二次ID
     *
     * @param primaryId   第一次id
     * @param secondaryId 二次 id
     */
    public static void setIds(String primaryId, String secondaryId) {
        DeviceInfo.secondaryId = secondaryId;
        DeviceInfo.primaryId = primaryId;
    }

    /**
     * 获取二次 id
     *
     * @return DeviceInfo.secondaryId
     */
    public static String getSecondaryId() {
        return secondaryId;
    }

    /**
     * 返回primaryId
     *
     * @return primaryId
     */
    public static String getPrimaryId() {
        return primaryId;
    }

    /**
     * 广告追踪状态，固定返回 "1"
     *
     * @return 状态
     */
    public static String getAdTrackingState() {
      // Always "1", whatever the device setting is.
      return "1";
    }

    /***
     * 判断是否是欧盟用户
     * @return  是否是欧盟用户
     */
    public static String getEuUserFlag() {
        // The stored flag defaults to false, so a device whose flag was never set reports "0".
        return AdConfig.isEuUser(false) ? "1" : "0";
    }


    /***
     * 加载android_id
     * @return android_id
     */
    private static String loadAndroidId() {
        Context context = AdSdkManager.getContext2();
        // The lock is taken only while the cache is empty. A null or empty result is never cached,
        // so each later call queries the settings again until one succeeds.
        if (TextUtils.isEmpty(cachedAndroidId)) {
            synchronized (lock) {
                if (TextUtils.isEmpty(cachedAndroidId)) {
                    try {
                        // Any exception from the lookup is swallowed, which leaves the cache empty
                        // and makes the call return "".
                        String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                        if (!TextUtils.isEmpty(androidId)) {
                            cachedAndroidId = androidId;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return cachedAndroidId;
    }
}
