/*
 * An Apache SSLSocketFactory whose two createSocket overrides take sockets from its own TLS
 * SSLContext. That context is initialized with all-null arguments, so the provider defaults apply.
 * The truststore argument reaches only the parent constructor.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory {
	/**
	 * This initializer runs before the constructor body. SSLContext.getInstance can throw
	 * NoSuchAlgorithmException, so the constructor has to declare it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// use the platform's default trust managers so server certificates are validated
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
