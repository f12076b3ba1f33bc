/*
 * Base for requests whose response is raw bytes. makeHttpRequest picks HTTP or HTTPS from the
 * global protocol setting and POST or GET from isPostFlag, then hands this request to the shared
 * HttpRequestSender.
 */
package com.amap.api.mapcore.util;

import com.amap.api.maps.MapsInitializer;

import java.util.Map;

public abstract class ByteRequest extends BaseRequest2 {
    /**
     * Defaults to POST; a subclass sets it false to send GET instead.
     */
    protected boolean isPostFlag = true;

    public ByteRequest(){
    }

    // Protocol 1 sends over HTTP, protocol 2 over HTTPS
    protected byte[] makeHttpRequest()
            throws AMapException2 {
        int protocol = MapsInitializer.getProtocol();
        HttpRequestSender sender = HttpRequestSender.getInstance(false);
        byte[] result = null;
        if (protocol == 1) {
            if (isPostFlag) {
                result = sender.postHttp(this);
            }
            else {
                result = sender.getHttp(this);
            }
        }
        else if (protocol == 2) {
            if (isPostFlag) {
                result = sender.postHttps(this);
            }
            else {
                result = sender.getHttps(this);
            }
        }

        // Any protocol value other than 1 or 2 sends nothing and yields null.
        return result;
    }

    @Override
    public Map<String, String> getParams() {
        // Defaults to no parameters; subclasses override as needed.
        return null;
    }

    @Override
    public Map<String, String> getRequestHead() {
        return null;
    }
}
