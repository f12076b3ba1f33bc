/*
 * Verifies each hostname by delegating to the default verifier that HttpsURLConnection returns, so
 * it accepts exactly what that verifier accepts.
 */
package com.drarivik.cloudconfig.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {

    // 按系统默认规则校验主机名
    @Override
    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
