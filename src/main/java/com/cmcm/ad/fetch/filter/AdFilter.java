/*
 * Pluggable check over NativeAd items through accept, with string hooks formatKey and formatValue
 * and a varargs invoke entry point.
 */
package com.cmcm.ad.fetch.filter;

import com.cmcm.ad.model.NativeAd;

/**
 * 自定义广告过滤器。
 */
public interface AdFilter {

    /**
     * 广告过滤
     *
     * @param adInfo 原生adInfo
     * @return 如果adInfo被过滤掉，则该函数返回false
     */
    public boolean accept(NativeAd adInfo);

    public String formatKey(String key);

    public String formatValue(String key);

    public Object invoke(Object... objects);
}
