package com.us;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.HttpsURLConnection;

/**
 * Under Robolectric the platform's SSLCertificateSocketFactory casts the JVM's sockets to the
 * device's OpenSSL socket class and fails; the tests hand the JVM's default TLS factory instead
 * (the one that trusts the local server's certificate).
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSslSocketFactory {
    @Implementation
    protected static SSLSocketFactory getDefault(int handshakeTimeoutMillis, SSLSessionCache cache) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
