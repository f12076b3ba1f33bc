/*
 * Static helpers keep the results of an IP lookup (ip, geocode, expiry, last cache time) in
 * preferences under fixed keys. They also hold a tracking URL template whose placeholder tokens
 * get substituted. isRefreshDue uses the remote switch and the hour interval from IpCacheConfig
 * together with the stored last cache time. isIpExpired compares the stored expiry against the
 * clock.
 */
package com.cmcm.ad.data.dataProvider.ip.cache;

import com.cmcm.ad.common.util.PrefKeys;
import com.cmcm.ad.data.dataProvider.ip.config.IpCacheConfig;

import java.util.concurrent.TimeUnit;

/**
 * 缓存ip相关信息
 */
public class IpCache {

    // 地址请求模板
    public static final String trackingUrl = "http://tracking.example/x/gif?m5=__IDFA__&m2=__IMEI__&m1a=__ANDROIDID__&m1=__ANDROIDID1__&m6=__MAC1__&m6a=__MAC__&ns=__IP__";

    // 替换 url 模板的 ip
    public static final String ipPlaceholder = "__IP__";
    /**
     * A second placeholder token in the template, next to the IP one.
     */
    public static final String androidIdPlaceholder = "__ANDROIDID1__";

    /**
     * Fixed preference keys shared by the setters and getters below.
     */
    public static final String geocodeKey = "miaozhen_geocode";
    public static final String ipKey = "miaozhen_ip";
    public static final String expireTimeKey = "miaozhen_exptime";
    public static final String lastCacheTimeKey = "miaozhen_last_cache_times";

    /**
     * Always false while the remote switch is off. With 6 cache hours the limit is 21,600,000 ms,
     * and a never-stored last time (0) makes a refresh due.
     */
    public static boolean isRefreshDue() {
        return IpCacheConfig.isEnabled() && System.currentTimeMillis() - getLastCacheTime()
                > TimeUnit.HOURS.toMillis(IpCacheConfig.getCacheHours());
    }

    public static boolean isIpExpired() {
        Long currentTime = System.currentTimeMillis();
        Long ipExpTime = getExpireTime();
        // The expiry is stored in seconds and scaled to milliseconds; the default of 0 counts as
        // already expired.
        return currentTime >= ipExpTime * 1000;
    }

    public static void setGeocode(String geocode) {
        PrefKeys.putString(geocodeKey, geocode);
    }

    public static String getGeocode() {
        return PrefKeys.getString(geocodeKey, "");
    }

    public static void setIp(String ip) {
        PrefKeys.putString(ipKey, ip);
    }

    public static String getIp() {
        return PrefKeys.getString(ipKey, "");
    }

    public static void setExpireTime(long expireTime) {
        PrefKeys.putLong(expireTimeKey, expireTime);
    }

    public static long getExpireTime() {
        return PrefKeys.getLong(expireTimeKey, 0);
    }

    /**
     * Store milliseconds here, since isRefreshDue compares this value with currentTimeMillis.
     */
    public static void setLastCacheTime(long lastCircleTime) {
        PrefKeys.putLong(lastCacheTimeKey, lastCircleTime);
    }

    public static long getLastCacheTime() {
        return PrefKeys.getLong(lastCacheTimeKey, 0);
    }
}
