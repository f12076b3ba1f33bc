/*
 * Collects static HTTP helpers: error-code normalization, network checks that delegate to
 * NetworkUtil, and HTTP date formatting and parsing in GMT. It also provides factories for a TLS
 * socket factory, the platform's default X509 trust manager and a hostname verifier. The TLS
 * pieces are independent, and the result of createTrustManager can be passed to
 * createSslSocketFactory.
 */
package com.telbenex.common.http.utils;

import android.content.Context;
import android.text.TextUtils;

import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * Bunch of useful tools for HTTP communications.
 * </p>
 */
public class HttpsUtils {


    /**
     * Hosts listed here fail hostname verification; the array is empty, so none are excluded.
     */
    private static String[] ignoredHosts = {};

	/** Keeps known error codes; every other value becomes 0. */
	public final static int normalizeErrorCode(int errorCode) {
		// For example, 2005 and 1 come back unchanged, while 404 or -1 become 0.
		switch (errorCode) {
		case 1:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
		case 2005:
		case 2006:
		case 2007:
		case 2008:
		case 2009:
            return errorCode;
		default:
			return 0;
		}
	}

    /**
     * The context is not used; the answer comes from NetworkUtil's cached or polled state.
     */
    public final static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected();
    }

    public final static boolean isWifi(Context context) {
        return NetworkUtil.isWifi();
    }

	public final static String formatHttpDate(long ttl, TimeUnit ttlUnit) {
		// Example: a ttl of 2 with TimeUnit.HOURS gives now plus 7,200,000 ms, formatted in GMT
		// with US English day and month names. A new SimpleDateFormat per call avoids sharing that
		// non-thread-safe class across threads.
		Date d = new Date(System.currentTimeMillis() + ttlUnit.toMillis(ttl));
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(d);
	}

	public final static Date parseHttpDate(String ttlDate) throws ParseException {
		// The pattern and zone match formatHttpDate, so its output parses back; text in any other
		// shape throws ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.parse(ttlDate);
	}


	public final static SSLSocketFactory createSslSocketFactory(TrustManager trustManager) {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers and a null random source make SSLContext use its defaults, and
			// only the given trust manager checks server certificates.
			sc.init(null, new TrustManager[] { trustManager }, null);
			SSLSocketFactory ssf = sc.getSocketFactory();
			return ssf;
		} catch (Exception e) {
			// Any failure to set up TLS surfaces as an AssertionError instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	public final static X509TrustManager createTrustManager() {
		X509TrustManager tm = null;
		try {
			// Platform default trust manager, validating against the system CAs.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					tm = (X509TrustManager) manager;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the factory offers no X509TrustManager or when setup threw.
		return tm;
	}

	public final static HostnameVerifier createHostnameVerifier() {
		return new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// Empty names and listed hosts are rejected before the platform's default verifier
				// is consulted.
				return !TextUtils.isEmpty(hostname)
				&& !Arrays.asList(ignoredHosts).contains(hostname)
				&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}

		};
	}

}
