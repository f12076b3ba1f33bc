/*
 * Fallback codec that lets every ad show, decodes any URL to null and encodes any URL to an empty
 * string.
 */
package com.cmcm.ad.delegate;

import com.cmcm.ad.e.a.url.AdUrlCodec;
import com.cmcm.ad.sdk.config.ConfigReader;

public class NoOpDelegate implements AdUrlCodec {
    @Override
    public boolean canShow(ConfigReader ad) {
        return true;
    }

    @Override
    public String decodeUrl(String url) {
        return null;
    }

    @Override
    public String encodeUrl(String url) {
        return "";
    }
}
