/*
 * X509TrustManager that hands client and server chain checks to the platform default trust
 * manager. It looks that manager up again on every check by initializing a TrustManagerFactory.
 * Lookup errors reach the caller as CertificateException, the same type the delegated checks throw
 * when they reject a chain.
 */
package com.cmcm.onews.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificate chains against the platform's default trust store.
 */
public class TrustAllCertificates implements X509TrustManager {

    public TrustAllCertificates() {}

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException {
        defaultTrustManager().checkClientTrusted(certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException {
        defaultTrustManager().checkServerTrusted(certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers, whatever the default trust store holds.
        return new X509Certificate[0];
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached when the factory returns no X509 manager.
        throw new CertificateException("No default X509TrustManager available");
    }

}
