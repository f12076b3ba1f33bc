/*
 * Opens HttpURLConnections for downloads and routes them through an HTTP proxy when the network
 * calls for one. openConnection checks the network type reported by NetworkHelper and hands off to
 * openConnectionWithProxy. Before API 17 that method reads the preferred APN row; from API 17 on
 * it matches the active network's extra info against fixed APN names. It then calls setProxy or
 * restoreProxy before opening the URL. The proxy is applied through process-wide system
 * properties, so it affects every later connection that reads them, and the saved* fields keep the
 * original values so restoreProxy can put them back.
 */
package com.us.imp.down.app2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.us.imp.down.app.AppContext;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public final class ProxyHelper {
    /**
     * Always true as written, because nothing in this class assigns it, so openConnection always
     * takes the network-type branch.
     */
    private static boolean proxyEnabled = true;
    private static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Original values of the three proxy properties, captured on the first setProxy call; null
     * means the property was absent, and restoreProxy then removes it instead of setting it.
     */
    private static String savedProxySet = null;
    private static String savedProxyHost = null;
    private static String savedProxyPort = null;
    /**
     * Set by the first setProxy and never cleared, so the originals are captured once per process
     * and a later override cannot replace them with an earlier proxy.
     */
    private static boolean proxyOverridden = false;
    
    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = null;
        if(proxyEnabled){
            // Network type 3 skips the proxy lookup and connects directly; every other type goes
            // through the APN-based proxy detection.
            switch (NetworkHelper.getNetworkType(AppContext.appContext))   
            {   
                case 3:
                    conn = openConnectionWithProxy(false, url);
                    break;   
                default:
                    conn = openConnectionWithProxy(true, url);
            }   
        }else{
            // remove any proxy information in case it was previously set
            restoreProxy();
            conn = (HttpURLConnection) url.openConnection();
        }
        return conn;
    }

    private static void restoreProxy() {
        // Does nothing until setProxy has run at least once, so the system properties stay
        // untouched when this helper never changed them.
        if (proxyOverridden) {

            Properties props = System.getProperties();

            if (null != savedProxySet) {
                props.setProperty("proxySet", savedProxySet);
            } else {
                props.remove("proxySet");
            }

            if (null != savedProxyHost) {
                props.setProperty("http.proxyHost", savedProxyHost);
            } else {
                props.remove("http.proxyHost");
            }

            if (null != savedProxyPort) {
                props.setProperty("http.proxyPort", savedProxyPort);
            } else {
                props.remove("http.proxyPort");
            }
            
            AdLogger.logDebugWithTag("Proxy",  "proxySet = " + props.getProperty("proxySet") + "; " + 
                    "http.proxyHost = " + props.getProperty("http.proxyHost") + "; " + 
                    "http.proxyPort = " + props.getProperty("http.proxyPort"));
        }
    }

    private static void setProxy(String host, String port) {
        Properties props = System.getProperties();
        
        // Saves the existing values only on the first override. For example, if a second call
        // switches from one proxy host to another, restoreProxy still returns to the values seen
        // before the first call.
        if (!proxyOverridden) {
            proxyOverridden = true;

            savedProxySet = props.getProperty("proxySet");
            savedProxyHost = props.getProperty("http.proxyHost");
            savedProxyPort = props.getProperty("http.proxyPort");
        }

        props.setProperty("proxySet", "true");
        props.setProperty("http.proxyHost", host);
        props.setProperty("http.proxyPort", port);
    }

    private static HttpURLConnection openConnectionWithProxy(boolean yes, URL url) throws IOException {
    	HttpURLConnection conn = null;
    	
    	if (yes) {
            // Below API 17 the proxy comes from the preferred APN row in the telephony provider;
            // from API 17 on it is inferred from the active network's extra info.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // use preferred APN
                ContentValues pa = new ContentValues();
                Cursor cr = null;
                try {
                    cr = AppContext.appContext.getContentResolver().query (PREFER_APN_URI, null, null, null, null);
                    if(cr != null) {
                        int count = cr.getColumnCount();
                        // Only the first row is read, and each column is stored as a string keyed
                        // by its column name.
                        if(cr.moveToFirst()){
                            for(int i = 0; i < count;i ++)
                                pa.put(cr.getColumnName(i), cr.getString(i));
                        }
                    } 
                } catch (IllegalStateException e) {
                    // go on with whatever was read
                } finally {
                    if(cr != null)
                        cr.close();
                }
                               
                String proxy = null;
                if(pa.get("proxy") == null)
                    proxy =  null;
                else
                    proxy = (String)pa.get("proxy");

                // A missing or whitespace-only proxy column leads to a direct connection with any
                // earlier override undone.
                if (null != proxy && !"".equals(proxy.trim())) {
                    String username = "";
                    if(pa.get("user") == null)
                        username =  "";
                    else
                        username = (String) pa.get("user");
                    
                    String password = "";
                    if(pa.get("password") == null)
                        password =  "";
                    else
                        password = (String) pa.get("password");
                                       
                    String portValue = pa.getAsString("port");
                    // The port falls back to 80 when the APN has no port or only a blank one.
                    String port = "80";
                    if(portValue != null && portValue.trim().length() > 0)
                        port = portValue;
    
                    setProxy(proxy, port);
    
                    // A missing user or password becomes an empty string, so the Basic header is
                    // still sent with no credentials, as the encoding of ":".
                    String token = username + ":" + password;
                    String creds = "Basic " + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
                    // openConnection does not connect yet, so the Proxy-Authorization header set
                    // next still goes out with the first request.
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Proxy-Authorization", creds);
    
                } else {
                    // remove any proxy information in case it was previously set
                    restoreProxy();
                    conn = (HttpURLConnection) url.openConnection();
                }
            } else {
                // use different proxy according to the active network
                ConnectivityManager mConnectivityManager = (ConnectivityManager)AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and that case falls
                // through to a direct connection below.
                NetworkInfo mWifi = mConnectivityManager.getActiveNetworkInfo();

                if (null != mWifi) {
                    String extra = mWifi.getExtraInfo();

                    // Extra info is compared case-insensitively against fixed APN names. The first
                    // group shares one proxy host, ctwap gets another, and both use port 80.
                    if (null != extra && (extra.equalsIgnoreCase("cmwap") || extra.equalsIgnoreCase("3gwap") || extra.equalsIgnoreCase("uniwap"))) {
                        setProxy("10.0.0.172", "80");
                        conn = (HttpURLConnection) url.openConnection();
                    } else if (null != extra && (extra.equalsIgnoreCase("ctwap"))) {
                        setProxy("10.0.0.200", "80");
                        conn = (HttpURLConnection) url.openConnection();
                    } else {
                        // remove any proxy information in case it was previously set
                        restoreProxy();
                        conn = (HttpURLConnection) url.openConnection();
                    }
                } else {
                    // remove any proxy information in case it was previously set
                    restoreProxy();
                    conn = (HttpURLConnection) url.openConnection();
                }
            }
        } else {
            // remove any proxy information in case it was previously set
            restoreProxy();
            conn = (HttpURLConnection) url.openConnection();
        }
        
        return conn;
    }

}
