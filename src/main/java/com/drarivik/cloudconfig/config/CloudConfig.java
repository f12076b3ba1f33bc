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
        // Only the first non-null provider sticks. Passing null leaves the slot open for a later
        // call.
        if (CloudConfig.provider == null) {
            CloudConfig.provider = provider;
        }
    }

    public static String getValueB() {
        // Without a provider every getter returns "", so callers cannot tell an unset provider
        // from an empty value.
        return provider != null ? provider.getValueB() : "";
    }

    public static String getValueC() {
        return provider != null ? provider.getValueC() : "";
    }

    public static String getValueD() {
        return provider != null ? provider.getValueD() : "";
    }

    public static String getValueE() {
        return provider != null ? provider.getValueE() : "";
    }

    public static String getValueA() {
        return provider != null ? provider.getValueA() : "";
    }

    public static String getValueG() {
        return provider != null ? provider.getValueG() : "";
    }

    public static String getValueF() {
        return provider != null ? provider.getValueF() : "";

    }
}
