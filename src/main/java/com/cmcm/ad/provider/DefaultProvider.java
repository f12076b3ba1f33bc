/*
 * Pass-through AdFilter used when none is set: it accepts every ad, formats keys to an empty
 * string and values to null, and invoke returns null.
 */
package com.cmcm.ad.provider;

import com.cmcm.ad.fetch.filter.AdFilter;
import com.cmcm.ad.model.NativeAd;

public class DefaultProvider implements AdFilter {
    @Override
    public String formatKey(String key) {
        return "";
    }

    @Override
    public boolean accept(NativeAd ad) {
        return true;
    }

    @Override
    public String formatValue(String value) {
        return null;
    }

    @Override
    public Object invoke(Object... objects) {
        return null;
    }
}
