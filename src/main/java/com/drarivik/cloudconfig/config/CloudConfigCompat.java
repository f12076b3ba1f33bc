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
        // The base CloudConfig slot and the extended slot each keep their first provider
        // independently. If CloudConfig.setProvider ran earlier, the base getters keep that older
        // provider.
        CloudConfig.setProvider(provider);
        if (extendedProvider == null) {
            extendedProvider = provider;
        }
    }

    public static String getValueI() {
        // Returns "" until initialize has run with a non-null provider.
        return extendedProvider != null ? extendedProvider.getValueI() : "";
    }

    public static String getValueJ() {
        return extendedProvider != null ? extendedProvider.getValueJ() : "";
    }

    public static String getValueH() {
        return extendedProvider != null ? extendedProvider.getValueH() : "";
    }

    public static String getValueL() {
        return extendedProvider != null ? extendedProvider.getValueL() : "";
    }

    public static String getValueM() {
        return extendedProvider != null ? extendedProvider.getValueM() : "";
    }
}
