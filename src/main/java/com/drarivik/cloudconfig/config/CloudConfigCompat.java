/*
 * Adds a second static slot, for an ExtendedValueProvider, to the CloudConfig facade. initialize
 * fills both slots from one object, and the extended getters return an empty string until it runs.
 */
package com.drarivik.cloudconfig.config;

/**
 * 在CloudConfig之外，额外保存ExtendedValueProvider并提供其取值。
 */
public class CloudConfigCompat extends CloudConfig {
    
    /** 保存唯一的valueprovider **/
    private static ExtendedValueProvider extendedProvider = null;

    /**
     * 初始化，只接受第一次设置的provider
     */
    public static void initialize(ExtendedValueProvider provider) {
        // The same object becomes the base provider only if none was set before. If setProvider
        // ran earlier, the base getters and the extended getters read from different providers.
        CloudConfig.setProvider(provider);
        if (extendedProvider == null) {
            extendedProvider = provider;
        }
    }

    public static String getLanguage() {
        return extendedProvider != null ? extendedProvider.getLanguage() : "";
    }

    public static String getCountry() {
        return extendedProvider != null ? extendedProvider.getCountry() : "";
    }

    public static String getVersionCode() {
        return extendedProvider != null ? extendedProvider.getVersionCode() : "";
    }

    public static String getProductId() {
        return extendedProvider != null ? extendedProvider.getProductId() : "";
    }

    public static String getUtmSource() {
        return extendedProvider != null ? extendedProvider.getUtmSource() : "";
    }
}
