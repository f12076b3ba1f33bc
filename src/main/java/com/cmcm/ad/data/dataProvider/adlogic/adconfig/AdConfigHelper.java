package com.cmcm.ad.data.dataProvider.adlogic.adconfig;

import android.content.Context;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.vast.UserAgent;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Shared request settings of the ad data layer: the media id sent as "mid", the user agent and
 * the connection manager of the HTTP clients.
 */
@SuppressWarnings("deprecation")
public class AdConfigHelper {

    /**
     * The media id the host starts the Picks SDK with (AdSdkImpl passes the same number).
     */
    public static final String DEFAULT_MID = "3529";

    /**
     * Source code of the ad data layer in load reports.
     */
    private static final int REPORT_SOURCE = 1;

    private static volatile boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        Context context = AdServiceLocator.getSdk().getAppInfo() == null ? null
                : AdServiceLocator.getSdk().getAppInfo().getContext();
        if (context != null) {
            UserAgent.getUserAgentWithContext(context);
            initialized = true;
        }
    }

    public static void ensureInit() {
        if (!initialized) {
            init();
        }
    }

    public static String getUserAgent() {
        String ua = UserAgent.getUserAgent();
        if (ua.length() == 0) {
            ua = System.getProperty("http.agent", "");
        }
        return ua;
    }

    public static ClientConnectionManager createConnectionManager(HttpParams params) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new ThreadSafeClientConnManager(params, registry);
    }

    public static int getReportSource() {
        return REPORT_SOURCE;
    }
}
