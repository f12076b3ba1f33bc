/*
 * Static facade that keeps one ValueProvider for the process and forwards each identity getter to
 * it. Every getter returns an empty string while no provider is set.
 */
package com.drarivik.cloudconfig.config;

/**
 * 代理类，对外的接口工具类
 *
 */
public class CloudConfig {
    
    /** 保存唯一的valueprovider **/
    private static ValueProvider provider = null;

    /**
     * 初始化，只接受第一次设置的provider
     */
    public static void setProvider(ValueProvider provider) {
        // Only the first non-null provider is kept. Passing null while unset changes nothing, and
        // any later provider is ignored.
        if (CloudConfig.provider == null) {
            CloudConfig.provider = provider;
        }
    }

    public static String getAndroidId() {
        return provider != null ? provider.getAndroidId() : "";
    }

    public static String getPackageName() {
        return provider != null ? provider.getPackageName() : "";
    }

    public static String getChannel() {
        return provider != null ? provider.getChannel() : "";
    }

    public static String getMcc() {
        return provider != null ? provider.getMcc() : "";
    }

    public static String getConfigPackageName() {
        return provider != null ? provider.getConfigPackageName() : "";
    }

    public static String getLocale() {
        return provider != null ? provider.getLocale() : "";
    }

    public static String getMnc() {
        return provider != null ? provider.getMnc() : "";

    }
}
