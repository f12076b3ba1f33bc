package com.cmcm.ad.data.dataProvider.adlogic.adentity.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.core2.AdSdkManager;
import com.cmcm.ad.data.dataProvider.ip.cache.IpCache;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfigHelper;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdClickHandler;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdStateChecker;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.CommonUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cmcm.ad.data.dataProvider.adlogic.util.MemoryUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.TimeUtils;
import com.cmcm.ad.report2.RemoteLoadReport;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.ad.utils.rom.ErrorTracker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP helpers for ad requests, and the builder of the ad request parameters.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {
    
    public static final int DEFAULT_LIMIT = 100;
    
    /**
     * The version bound checked by addChmt.
     */
    public static final int VERSION_THRESHOLD = 10521011;

    public static final boolean DEBUG_TRACE = false;

    public static final boolean DEBUG_LOG = false;
    
    /**
     * The ErrorTracker code that means no error. httpGetWithStats compares against it to decide
     * whether to attach the url.
     */
    public static final int ERROR_NONE = 255;
    
    /**
     * This is evaluated once, when the class loads. A later change in AdStateChecker does not
     * switch it between 17 and 16.
     */
    public static final int PLATFORM_FLAG = AdStateChecker.isEnabled() ? 17 : 16;

    private HttpUtils() {
        // no public constructor for utility class
        throw new IllegalAccessError();
    }
    public static AdResponse requestAd(String posid, URI uri, RemoteLoadReport remoteLoadReport) {
        AdResponse jobj = null;
        // A null uri gives null without any network call.
        if (uri != null) {
            String response = httpGetWithStats(null, uri.toASCIIString(), true, remoteLoadReport);
            if (ResponseCache.isCached(posid, response)) {
                // load from cache
                jobj = ResponseCache.load(posid);
            } else {
                // parse the response
                jobj = AdResponse.parse(posid, response);
            }
        }
        return jobj;
    }

    public AdResponse fetchConfig(URI uri) {
        AdResponse objs = null;

        // uri must not be null, unlike in requestAd. The result is null when the request fails.
        String result = httpGetWithStats(null, uri.toASCIIString(), true, null);
        if (result != null) {
            objs = AdResponse.fromString(result);
        }

        return objs;
    }
    
    /**
     *
     * query mid
     *
     * @param posid
     * @param uri
     * @return
     */
    public AdResponse queryPost(String posid, URI uri, List<String> midlist) {
        AdResponse jFile = null;
        if (uri != null) {
            try {
                // midlist must not be null. ["a","b"] joins to "a,b", so the body becomes
                // "query=a,b".
                String mids = TextUtils.join(",", midlist);
                if (mids != null) {
                    String param = String.format(Locale.US, "query=%s", mids); //$NON-NLS-1$
                    StringEntity entity = new StringEntity(param, "UTF-8"); //$NON-NLS-1$
                    InputStream is = createPost(null, uri.toString(), entity, false);
                    String str = readStream(is);
                    jFile = AdResponse.parse(posid, str);
                }

            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }

        }
        return jFile;
    }

    /**
     * Builds a JSON array string describing the given installed packages.
     *
     * @param pkgs
     * @return
     * @throws JSONException
     */
    private String buildAppListJson(List<PackageInfo> pkgs) throws JSONException {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        PackageManager pm = context.getPackageManager();

        JSONArray jarr = new JSONArray();
        JSONObject jitem;
        for (PackageInfo pi : pkgs) {
            jitem = new JSONObject();
            jitem.put("pkg_name", pi.packageName);
            jitem.put("version_code", String.valueOf(pi.versionCode));
            jitem.put("version_name", pi.versionName);
            // The installer source falls back to "unknown" when AppPackageUtils has none to give.
            jitem.put("src", AppPackageUtils.getInstallerPackage(pm, pi.packageName,
                    "unknown"));

            // append into JSONArray object
            jarr.put(jitem);
        }

        return jarr.toString();
    }
    /**
     * Reads all the content from an input stream and returns it as a string.
     */
    public static String readStream(InputStream in) {
        java.io.InputStreamReader r = null;
        StringBuilder data = new StringBuilder();
        try {
            r = null;
            // A null stream makes the reader constructor throw NullPointerException, which the
            // last catch absorbs, so the result is "". A read error mid-stream returns whatever
            // was read before it.
            r = new java.io.InputStreamReader(in, "utf-8");
            char[] buf = new char[2048];
            int rcount = 0;
            // read returns -1 at end of stream, which ends the loop. The text is decoded as UTF-8
            // whatever charset the server declared.
            while ((rcount = r.read(buf, 0, buf.length)) > 0) {
                data.append(buf, 0, rcount);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (java.io.UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }
    
    private static String readBody(InputStream in) throws IOException {
        InputStreamReader r = new InputStreamReader(in, "utf-8");
        try {
            StringBuilder data = new StringBuilder();
            char[] buf = new char[2048];
            int rcount;
            while ((rcount = r.read(buf, 0, buf.length)) > 0) {
                data.append(buf, 0, rcount);
            }
            return data.toString();
        } finally {
            r.close();
        }
    }

    public static void logDebug(String message) {
        Log.d("CMPLAY", message); //$NON-NLS-1$
    }

    /**
     * Sends an HTTP GET request to a url.
     *
     * @param client
     *            the client object to send the request through. Can be specified as null, in
     *            which case the default client object will be created
     * @param url
     *            the URL to send the request to
     * @param useGzip
     *            whether or not the GZIP encoding should be used for the request.
     * @return the response body, or null if the response could not be received
     *         (e.g. if the server returned an error)
     */
    public static String httpGet(final HttpClient client, final String url, final boolean useGzip){
        HttpGet get = null;
        HttpClient httpclient = client;
        if (httpclient == null) {
            httpclient = createHttpClient();
        }
        ErrorTracker errorTracker = new ErrorTracker();
        String responStr = null;
        // Every subclass of IOException must be caught before IOException itself, or Java rejects
        // the code. New network exceptions need to go above that catch to get their own error
        // type. Every path returns null, and none of them rethrows.
        try {
            get = new HttpGet(url);
            if (useGzip) {
                get.setHeader("Accept-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            HttpResponse response = httpclient.execute(get);
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();

            //get the detailed error msg
            errorTracker.recordResponse(response);
            // The response is recorded before the status check, so the tracker keeps the details
            // of non-200 replies too. Any status other than 200 returns null, including other 2xx
            // codes.
            if (statusCode != HttpStatus.SC_OK) {
                return responStr;
            }
            //get the response
            HttpEntity entity = response.getEntity();
            InputStream instream = entity.getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding"); //$NON-NLS-1$
            // gzip is only requested, so the body is unwrapped only when the server confirms it
            // through Content-Encoding (the match ignores case). An uncompressed reply is read as
            // it is.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) { //$NON-NLS-1$
                instream = new GZIPInputStream(new BufferedInputStream(instream));
            }
            responStr = readBody(instream);
        } catch (ClientProtocolException e) {
            errorTracker.setError(ErrorTracker.ErrorType.ParamError);
        } catch (SocketTimeoutException e) {
            errorTracker.setError(ErrorTracker.ErrorType.Timeout);
        } catch (ConnectException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NetworkError);
        } catch (SocketException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NetworkError);
        } catch (MalformedURLException e) {
            errorTracker.setError(ErrorTracker.ErrorType.ParamError);
        } catch (ConnectionPoolTimeoutException e) {
            errorTracker.setError(ErrorTracker.ErrorType.Timeout);
        } catch (ConnectTimeoutException e) {
            errorTracker.setError(ErrorTracker.ErrorType.Timeout);
        } catch (NoHttpResponseException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NeedReRequst);
        } catch (NullPointerException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NeedReRequst);
        } catch (IOException e) {
            // get is always non-null here, because only execute and the stream reads can throw
            // IOException, and both run after get is built.
            errorTracker.setError(ErrorTracker.ErrorType.IOError);
            // Free connection resource of the HttpHost
            get.abort();
        } catch (Throwable e) {
            // This catch also covers an unparsable url. HttpGet(String) throws
            // IllegalArgumentException from URI.create, and it ends up reported as NetworkError.
            errorTracker.setError(ErrorTracker.ErrorType.NetworkError);
        } finally {
        	// The connection manager is shut down on every call, even when the caller passed in
        	// its own client. A client handed to this method cannot be used for another request
        	// afterwards.
        	if (httpclient != null) {
        		try {
					//Free all connection resource of this client
        			httpclient.getConnectionManager().shutdown();
				} catch (Throwable e) {
					e.printStackTrace();
				}
        	}
        }
        return responStr;
    }
    
    public static String httpGetWithStats(final HttpClient client, final String url, 
            final boolean useGzip, RemoteLoadReport remoteLoadReport){
        HttpGet get = null;
        HttpClient httpclient = client;
        if (httpclient == null) {
            httpclient = createHttpClient();
        }
        String responStr = null;
        long start_time = System.currentTimeMillis();//start time
        ErrorTracker errorTracker = new ErrorTracker();
        try {
            get = new HttpGet(url);
            if (useGzip) {
                get.setHeader("Accept-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            HttpResponse response = httpclient.execute(get);
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();

            //get the detailed error msg
            errorTracker.recordResponse(response);
            if (statusCode != HttpStatus.SC_OK) {
                return responStr;
            }
            //get the response
            HttpEntity entity = response.getEntity();
            InputStream instream = entity.getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding"); //$NON-NLS-1$
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) { //$NON-NLS-1$
                instream = new GZIPInputStream(new BufferedInputStream(instream));
            }
            responStr = readBody(instream);
        } catch (ClientProtocolException e) {
            errorTracker.setError(ErrorTracker.ErrorType.ParamError);
        } catch (SocketTimeoutException e) {
            errorTracker.setError(ErrorTracker.ErrorType.Timeout);
        } catch (ConnectException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NetworkError);
        } catch (SocketException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NetworkError);
        } catch (MalformedURLException e) {
            errorTracker.setError(ErrorTracker.ErrorType.ParamError);
        } catch (ConnectionPoolTimeoutException e) {
            errorTracker.setError(ErrorTracker.ErrorType.Timeout);
        } catch (ConnectTimeoutException e) {
            errorTracker.setError(ErrorTracker.ErrorType.Timeout);
        } catch (NoHttpResponseException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NeedReRequst);
        } catch (NullPointerException e) {
            errorTracker.setError(ErrorTracker.ErrorType.NeedReRequst);
        } catch (IOException e) {
            errorTracker.setError(ErrorTracker.ErrorType.IOError);
            // Capture the stack trace
            StringWriter w = new StringWriter();
            PrintWriter p = new PrintWriter(w);
            e.printStackTrace(p);
            // Free connection resource of the HttpHost
            get.abort();
        } catch (Throwable e) {
            errorTracker.setError(ErrorTracker.ErrorType.NetworkError);
        } finally {
            // As in httpGet, the passed-in client is shut down here too. This shutdown has no
            // try/catch around it, so anything it throws escapes the finally block.
            if (httpclient != null) {
                //Free all connection resource of this client
                httpclient.getConnectionManager().shutdown();
            }
            // HttpUtils time report
            long useTime = System.currentTimeMillis() - start_time;
            // The elapsed time is cast to int below. A backwards clock change gives a negative
            // value, and a value above Integer.MAX_VALUE would wrap when cast. Both are reported
            // as 0.
            if(useTime > Integer.MAX_VALUE || useTime < 0) {
                useTime = 0;
            }
            if (remoteLoadReport != null) {
                remoteLoadReport.setHttpTime((int)useTime);
                remoteLoadReport.setDetailErrCode(errorTracker.getErrorCode());
                // The URL is attached to the report only when the tracker's code differs from
                // ERROR_NONE. Successful loads carry only the time and the code.
                if (errorTracker.getErrorCode() != ERROR_NONE) {
                    remoteLoadReport.setUrl(url);
                }
            }
        }
        return responStr;
    }
    
    
    /**
     * create a http post; the request is built but not sent, so this always
     * returns null
     * 
     * @param client
     * @param url
     * @param useGzip
     * @return
     */
    public InputStream createPost(final HttpClient client, final String url,final HttpEntity entity, final boolean useGzip) {
        if (client == null) {
            createHttpClient();
        }
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-type", "application/json");
        if (useGzip) {
            post.setHeader("Accept-Encoding", "gzip");
        }
        post.setHeader("Connection", "close");
        return null;
    }

    /**
     * Creates and returns an instance of HttpClient object.
     */
    protected static HttpClient createHttpClient() {
        final BasicHttpParams params = new BasicHttpParams();

        // One connection in total. The waits for a pooled connection, for connect and for the
        // socket read are each limited to 20 seconds.
        ConnManagerParams.setMaxTotalConnections(params, 1);
        ConnManagerParams.setTimeout(params, 20000L);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        final HttpClient client = new DefaultHttpClient(AdConfigHelper.createConnectionManager(params), params);
        client.getParams().setParameter(AllClientPNames.USER_AGENT, AdConfigHelper.getUserAgent());
        return client;
    }

    public static class AdRequest extends AdRequestBase {

    public static final String AD_CODE_100000 = "100000"; //$NON-NLS-1$
    public static final String AD_CODE_4000 = "4000";//$NON-NLS-1$
    public static final String AD_CODE_15000 = "15000"; //$NON-NLS-1$
    public static final String AD_CODE_4105 = "4105"; //$NON-NLS-1$
    public static final String AD_CODE_4106 = "4106"; //$NON-NLS-1$
    public static final String AD_CODE_4107 = "4107"; //$NON-NLS-1$
    public static final String AD_CODE_42 = "42"; //$NON-NLS-1$
    public static final String AD_CODE_15001 = "15001"; //$NON-NLS-1$
    public static final String AD_CODE_15003 = "15003"; //$NON-NLS-1$
    public static final String AD_CODE_33200 = "33200"; //$NON-NLS-1$
    public static final String AD_CODE_33100 = "33100"; //$NON-NLS-1$
    public static final String AD_CODE_34302 = "34302"; //$NON-NLS-1$
    public static final String AD_CODE_39100 = "39100"; //$NON-NLS-1$
    public static final String AD_CODE_39600 = "39600"; //$NON-NLS-1$
    public static final String AD_CODE_39300 = "39300"; //$NON-NLS-1$
    public static final String AD_CODE_39500 = "39500"; //$NON-NLS-1$
    public static final String AD_CODE_103101 = "103101"; //$NON-NLS-1$
    public static final String AD_CODE_103100 = "103100"; //$NON-NLS-1$
    public static final String AD_CODE_3003 = "3003"; //$NON-NLS-1$
    public static final String AD_CODE_105107 = "105107"; //$NON-NLS-1$
    public static final String AD_CODE_105104 = "105104"; //$NON-NLS-1$
    public static final String AD_CODE_105105 = "105105"; //$NON-NLS-1$
    public static final String AD_CODE_105103 = "105103"; //$NON-NLS-1$
    public static final String AD_CODE_105106 = "105106"; //$NON-NLS-1$
    public static final String AD_CODE_32 = "32"; //$NON-NLS-1$
    public static final String AD_CODE_10 = "10"; //$NON-NLS-1$
    public static final String AD_CODE_33 = "33"; //$NON-NLS-1$
    public static final String AD_CODE_11 = "11"; //$NON-NLS-1$
    public static final String AD_CODE_31 = "31"; //$NON-NLS-1$
    public static final String AD_CODE_46 = "46"; //$NON-NLS-1$
    public static final String AD_CODE_6 = "6"; //$NON-NLS-1$
    public static final String AD_CODE_16 = "16"; //$NON-NLS-1$
    public static final String AD_CODE_3004 = "3004";//$NON-NLS-1$
    public static final String AD_CODE_4011 = "4011"; //$NON-NLS-1$
    public static final String AD_CODE_4012 = "4012"; //$NON-NLS-1$
    public static final String AD_CODE_4013 = "4013"; //$NON-NLS-1$
    public static final String AD_CODE_4014 = "4014"; //$NON-NLS-1$
    public static final String AD_CODE_38 = "38"; //$NON-NLS-1$
    public static final String AD_CODE_12 = "12"; //$NON-NLS-1$
    public static final String AD_CODE_13 = "13"; //$NON-NLS-1$
    public static final String AD_CODE_34402 = "34402"; //$NON-NLS-1$
    public static final String AD_CODE_4202 = "4202"; //$NON-NLS-1$
    public static final String AD_CODE_16012 = "16012"; //$NON-NLS-1$
    public static final String AD_CODE_34502 = "34502"; //$NON-NLS-1$
    public static final String AD_CODE_14 = "14"; //$NON-NLS-1$
    public static final String AD_CODE_34602 = "34602"; //$NON-NLS-1$
    public static final String AD_CODE_108101 = "108101"; //$NON-NLS-1$
    public static final String AD_CODE_40 = "40"; //$NON-NLS-1$
    public static final String AD_CODE_4203 = "4203"; //$NON-NLS-1$
    public static final String AD_CODE_104189 = "104189"; //$NON-NLS-1$
    public static final String AD_CODE_4201 = "4201"; //$NON-NLS-1$
    public static final String AD_CODE_104188 = "104188"; //$NON-NLS-1$
    public static final String AD_CODE_104191 = "104191"; //$NON-NLS-1$
    public static final String AD_CODE_104190 = "104190"; //$NON-NLS-1$
    
    /**
     * Substring check list for the bundle keys passed as extra params
     */
    private static final String EXTRA_KEY_PREFIX = "xops";

    private static final int ZERO_FLAG = 0;

    private static final int ONE_FLAG = 1;
    
    public static final String AD_CODE_21 = "21"; //$NON-NLS-1$
    public static final String AD_CODE_22 = "22"; //$NON-NLS-1$
    public static final String AD_CODE_104222 = "104222"; //$NON-NLS-1$
    public static final String AD_CODE_108103 = "108103"; //$NON-NLS-1$
    public static final String AD_CODE_108104 = "108104"; //$NON-NLS-1$
    public static final String AD_CODE_108105 = "108105"; //$NON-NLS-1$
    public static final String AD_CODE_108106 = "108106"; //$NON-NLS-1$
    public static final String AD_CODE_108107 = "108107"; //$NON-NLS-1$
    public static final String AD_CODE_108108 = "108108"; //$NON-NLS-1$
    public static final String AD_CODE_108109 = "108109"; //$NON-NLS-1$
    public static final String AD_CODE_108112 = "108112"; //$NON-NLS-1$
    public static final String AD_CODE_108122 = "108122"; //$NON-NLS-1$
    public static final String AD_CODE_104184 = "104184"; //$NON-NLS-1$
    
    public static final String AD_CODE_108111 = "108111";
    public static final String AD_CODE_104182 = "104182";
    public static final String AD_CODE_105001 = "105001";

    public static final String AD_CODE_108171 = "108171"; //$NON-NLS-1$

    public static final String AD_CODE_108189 = "108189"; //$NON-NLS-1$

    public static final String AD_CODE_16014 = "16014"; //$NON-NLS-1$

    public static final String AD_CODE_16013 = "16013";

    public static final String AD_CODE_4204 = "4204"; //$NON-NLS-1$

    public static final String AD_CODE_15 = "15"; //$NON-NLS-1$

    public static final String AD_CODE_36 = "36"; //$NON-NLS-1$

    public static final String AD_CODE_29 = "29"; //$NON-NLS-1$

    public static final String AD_CODE_30 = "30";

    public static final String AD_CODE_3002 = "3002";
    
    public static final String AD_CODE_34202 = "34202";

    public static final String AD_CODE_108281 = "108281";
    public static final String AD_CODE_108164 = "108164";
    public static final String AD_CODE_108115 = "108115";
    public static final String AD_CODE_108116 = "108116";
    public static final String AD_CODE_104228 = "104228";
    public static final String AD_CODE_108135 = "108135";
    public static final String AD_CODE_104221 = "104221";
    public static final String AD_CODE_108119 = "108119";
    public static final String AD_CODE_104220 = "104220";
    public static final String AD_CODE_108117 = "108117";
    public static final String AD_CODE_105131 = "105131";
    public static final String AD_CODE_105132 = "105132";
    public static final String AD_CODE_109110 = "109110";
    public static final String AD_CODE_33000 = "33000";
    public static final String AD_CODE_104195 = "104195";
    public static final String AD_CODE_104100 = "104100";
    public static final String AD_CODE_108100 = "108100";
    public static final String AD_CODE_16001 = "16001";
    public static final String AD_CODE_16002 = "16002";
    public static final String AD_CODE_24 = "24";
    public static final String AD_CODE_16003 = "16003";
    public static final String AD_CODE_26 = "26";
    public static final String AD_CODE_4205 = "4205";
    public static final String AD_CODE_4206 = "4206";
    public static final String AD_CODE_4207 = "4207";
    public static final String AD_CODE_104197 = "104197";
    public static final String AD_CODE_3001 = "3001";
    public static final String AD_CODE_43 = "43";
    public static final String AD_CODE_44 = "44";
    public static final String AD_CODE_28 = "28";
    public static final String AD_CODE_9999 = "9999";
    public static final String AD_CODE_104192 = "104192";
    public static final String AD_CODE_39 = "39";
    public static final String AD_CODE_45 = "45";
    public static final String AD_CODE_104193 = "104193";
    public static final String AD_CODE_104187 = "104187";
    public static final String AD_CODE_16011 = "16011";
    
    private BasicNameValuePair midParam;

        /**
         * These overrides map the base class setters onto this request's own parameter names.
         */
        @Override
        public AdRequestBase setVersionCode(int value) {
            return this.setCver(value);
        }


        @Override
        public AdRequestBase setDeviceId(String mid) {
            return this.setMid(mid);
        }

        @Override
        public AdRequestBase setCountryCode(String mcc) {
            return this.setMcc(mcc);
        }

        @Override
        public AdRequestBase setResolutionParam(String res) {
            return this.setResolution(res);
        }

        @Override
        public AdRequestBase setLanguageParam(String lan) {
            return this.setLanguage(lan);
        }

        /**
         * Params are appended in call order, and URLEncodedUtils.format keeps that order in the
         * query string. Reordering these calls reorders the URL.
         */
        public AdRequest(int platform,Bundle extras) {
            super(platform);
            Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
            int clientVer = AppPackageUtils.getVersionCode(context,
                    context.getPackageName());            
            LocaleInfo localeInfo = CommonUtils.getLocaleInfo(context);
            // Locale.US keeps the format independent of the device locale. For example, language
            // "en" and country "US" give "en_US".
            String local = String.format(Locale.US, "%s_%s", localeInfo.getLanguage(),
                    localeInfo.getCountry());
            // The default mid goes in first, and setMid records it, so replaceMid can later remove
            // exactly this pair.
            setMid(AdConfigHelper.DEFAULT_MID);
            addSdkt(ONE_FLAG);
            setLanguage(local);
            addBrand(DeviceInfo.getBrand());
            addModel(DeviceInfo.getModel());
            setCver(clientVer);
            setMcc(DeviceInfo.getMcc());
            addMnc(DeviceInfo.getMnc());
            addOv(DeviceInfo.getSdkVersion());
            // 1 means Wi-Fi is connecting or connected, and 2 means any other state.
            addNt(NetworkUtils.isWifiConnecting(context) ? ONE_FLAG : 2);
            // The ch parameter carries the maximum ad count as a decimal string.
            final String channel = AdSdkManager.getMaxAdCount()+"";
            addChannel(channel);
            setResolution(DeviceInfo.getScreenSize());
            addDpi(DeviceInfo.getScreenDensity());
            addPl();
            addTimezone(TimeUtils.getGmtOffset());
            addMemSize();
            addExtras(extras);
            addLbs();
            addChmt(clientVer);
            // Both branches send androidid, because gaid is empty on the first path and addGaid
            // skips empty values.
            if (RemoteConfigHelper.getBoolean(ONE_FLAG, "picks", "picks_report_only_gaid", false)) {
                String gaid = "";
                if (!TextUtils.isEmpty(gaid)) {
                    addGaid(gaid);
                } else {
                    addAndroidId(DeviceInfo.getAndroidId());
                }
            } else {
                addGaid("");
                addAndroidId(DeviceInfo.getAndroidId());
            }
            addCapacity();
            if(AdStateChecker.isEnabled()) {
                addAppendParam(context);
            }
            addVext(extras);
            
            
        }
        
        public static boolean isSupportedType(final String adType) {
            // Only "13" and "14" are rejected. A null type counts as supported.
            return !("13".equals(adType) || "14".equals(adType));
        }

        /**
         * Returns an instance of AdRequest.
         */
        public static AdRequest create(int platform, Bundle extras) {
            return new AdRequest(platform,extras);
        }
        
        
        private AdRequest addAppendParam(Context context) {
            try {
                String encAttach = DeviceInfo.getEncryptedAttach();
                // This runs only when AdStateChecker is enabled. An empty encrypted value adds
                // nothing, while an exception adds "append" with an empty value.
                if (!TextUtils.isEmpty(encAttach)) {
                    params.add(new BasicNameValuePair("append", encAttach));
                }
            } catch (Exception e) {
                params.add(new BasicNameValuePair("append", ""));
            }
            return this;
        }

        /**
         * add client ip; if there is no ip available, this function has no
         * effect
         *
         * @return the AdRequest instance
         */
        private AdRequest addClientIp() {
            final String clientIp = IpCache.getIp();
            // Called from setPosId only when the cached IP has expired and the posid is
            // AdConfig.ACTIVE_ID. An empty IP adds nothing.
            if (!TextUtils.isEmpty(clientIp)) {
                params.add(new BasicNameValuePair("client_ip", clientIp));
            }
            return this;
        }

        /**
         * Adds the capacity flag to the request.
         *
         * @return the AdRequest instance
         */
        public AdRequest addCapacity() {
            params.add(new BasicNameValuePair("capacity", "1"));
            return this;
        }

        /**
         * Adds the device memory size to the request.
         *
         * @return
         */
        public AdRequest addMemSize() {
            int memSize = CommonUtils.bytesToMb(MemoryUtils.getTotalMemory());
            params.add(new BasicNameValuePair("mem_size", String.valueOf(memSize)));
            return this;
        }

        /**
         * Adds the params of the bundle whose keys are contained in
         * EXTRA_KEY_PREFIX. Only a non-null bundle with at least one key-value
         * pair is used.
         *
         * @return the AdRequest instance
         */
        public AdRequest addExtras(Bundle extras) {
            if (AdClickHandler.isMarketReady()) {
                if (extras != null && extras.keySet().size() > 0) {
                    Iterator<String> keys = extras.keySet().iterator();
                    String key2 = "";
                    while (keys.hasNext()) {
                        key2 = keys.next();
                        // The test is reversed from a prefix check: a key is kept only when it is
                        // a substring of EXTRA_KEY_PREFIX. So "ops" and "xo" pass, but "xops_id"
                        // does not. Values go through String.valueOf, so a null bundle value is
                        // sent as "null".
                        if (EXTRA_KEY_PREFIX.contains(key2)){
                            params.add(new BasicNameValuePair(key2, String.valueOf(extras.get(key2))));
                        }
                    }
                }
            }
            return this;
        }

        /**
         * Adds the device advertise id to the request
         *
         * @param paid
         * @return
         */
        public AdRequest addGaid(String paid) {
            if (!TextUtils.isEmpty(paid)) {
                // Empty or null values are skipped, so no gaid pair appears.
                params.add(new BasicNameValuePair("gaid", paid));
            }
            return this;
        }

        /**
         * Adds the gv value to the request
         */
        public AdRequest addGv(int gv) {
            params.add(new BasicNameValuePair("gv", String.valueOf(gv)));
            return this;
        }

        /**
         * Adds the ot_rc value to the request
         */
        public AdRequest addOtRc(String rc) {
            params.add(new BasicNameValuePair("ot_rc", rc));
            return this;
        }

        /**
         * Adds the local time zone info to the request
         *
         * @param ftime
         *            time zone info
         * @return request parameter
         */
        public AdRequest addTimezone(String ftime) {
            params.add(new BasicNameValuePair("tz", ftime == null ? "" : ftime));
            return this;
        }

        public AdRequest addMnc(String mnc) {
            params.add(new BasicNameValuePair("mnc", mnc == null ? "" : mnc));
            return this;
        }

        /**
         * Adds the platform to the request
         *
         * @return AdRequest params
         */
        public AdRequest addPl() {
            params.add(new BasicNameValuePair("pl", "2"));
            return this;
        }

        /**
         * Adds the ot_ft value to the request
         *
         */
        public AdRequest addOtFt(int cachetime) {
            params.add(new BasicNameValuePair("ot_ft", String.valueOf(cachetime)));
            return this;
        }

        /**
         * Adds the ad request source to the request
         *
         * @param value
         * @return
         */
        public AdRequest addFrom(int value) {
            params.add(new BasicNameValuePair("from", String.valueOf(value)));
            return this;
        }

        /**
         * Adds the mid
         *
         * @param mid
         * @return an instance of AdRequest
         */
        public AdRequest setMid(String mid) {
            // Each call appends another mid pair. midParam remembers only the latest one, for
            // replaceMid.
            midParam = new BasicNameValuePair("mid", String.valueOf(mid));
            params.add(midParam);
            return this;
        }

        /**
         * Replaces the mid param
         *
         * @param mid
         *            anonymous id
         * @return an instance of AdRequest
         */
        public AdRequest replaceMid(String mid) {
            // BasicNameValuePair compares by name and value, so this removes the first pair equal
            // to the one stored last. midParam is updated below, so a later replaceMid removes
            // this new pair.
            if (midParam != null && params.contains(midParam)) {
                params.remove(midParam);
            }
            midParam = new BasicNameValuePair("mid",String.valueOf(mid));
            params.add(midParam);
            return this;
        }

        public String posId = "";

        /**
         * Adds the posid
         *
         * @param posId
         * @return
         */
        public AdRequest setPosId(String posId) {
            // refresh the client ip when it has expired and the active posid is requested
            if (IpCache.isIpExpired() && AdConfig.ACTIVE_ID.equals(posId)) {
                addClientIp();
            }
            // Setting the same posid twice does not add it twice. A different posid is appended,
            // and earlier posid pairs stay in the list.
            if (this.posId == null || !this.posId.equals(posId)) {
                this.posId = posId;
                params.add(new BasicNameValuePair("posid", String.valueOf(posId)));
            }
            return this;
        }

        /**
         * Adds the vext value of the bundle.
         *
         * @return the AdRequest instance
         */
        public AdRequest addVext(Bundle extras) {
            if (extras != null) {
                if (params != null) {
                    String vextstr = extras.getString("vext");
                    // The pair is added whenever extras is non-null, with a null value if the
                    // bundle has no "vext" key.
                    params.add(new BasicNameValuePair("vext", vextstr));
                }
            }

            return this;
        }

        /**
         * Adds the chmt flag when the client version is above VERSION_THRESHOLD.
         * 
         * @param newVerNum
         * @return
         */
        public AdRequest addChmt(int newVerNum) {
            // The test is strict: 10521011 adds nothing, and 10521012 adds chmt=1.
            if (newVerNum > VERSION_THRESHOLD) {
                params.add(new BasicNameValuePair("chmt", "1"));
            }
            return this;
        }

        /**
         * Adds the location based service switch, which is always off.
         *
         * @return the AdRequest instance
         */
        public AdRequest addLbs() {
            params.add(new BasicNameValuePair("lbs", "0"));
            return this;
        }

        /**
         * Adds the android id.
         */
        public AdRequest addAndroidId(String androidid) {
            params.add(new BasicNameValuePair("androidid", String.valueOf(androidid)));
            return this;
        }

        /**
         * Adds the client version to the request
         *
         * @param cver
         *            client version
         * @return the AdRequest instance
         */
        public AdRequest setCver(int cver) {
            params.add(new BasicNameValuePair("cver", String.valueOf(cver)));
            return this;
        }

        /**
         * Adds the adn value to the request
         *
         * @param useMediation
         * @return the AdRequest instance
         */
        public AdRequest addAdn(int useMediation) {
            params.add(new BasicNameValuePair("adn", String.valueOf(useMediation)));
            return this;
        }

        /**
         * Adds the g_pg value to the request
         *
         * @param copy
         * @return
         */
        public AdRequest addGPg(int copy) {
            params.add(new BasicNameValuePair("g_pg", String.valueOf(copy)));
            return this;
        }

        /**
         * Adds the pg value to the request
         *
         * @param copy
         * @return
         */
        public AdRequest addPg(int copy) {
            params.add(new BasicNameValuePair("pg", String.valueOf(copy)));
            return this;
        }

        /**
         * Adds the width
         */
        public AdRequest addW(int width) {
            params.add(new BasicNameValuePair("w", String.valueOf(width)));
            return this;
        }

        /**
         * Adds the height
         */
        public AdRequest addH(int height) {
            params.add(new BasicNameValuePair("h", String.valueOf(height)));
            return this;
        }

        /**
         * Adds the os version to the request
         *
         * @return the AdRequest instance
         */
        public AdRequest addOv(int ov) {
            params.add(new BasicNameValuePair("ov", String.valueOf(ov)));
            return this;
        }

        /**
         * Adds the network type to the reuqest
         */
        public AdRequest addNt(int type) {
            params.add(new BasicNameValuePair("nt", String.valueOf(type)));
            return this;
        }

        /**
         * Adds the mcc to the request
         *
         * @param mcc
         *            mcc obtained from the device
         * @return the AdRequest instance
         */
        public AdRequest setMcc(String mcc) {
            // The value is added as given. Null is not converted to "null" here.
            params.add(new BasicNameValuePair("mcc", mcc));
            return this;
        }

        /**
         * Adds the query to the request
         */
        public AdRequest addQuery(String query) {
            params.add(new BasicNameValuePair("query", query));
            return this;
        }

        /**
         * Adds the brand of the device
         *
         * @param brand
         *            the brand of the device
         * @return the AdRequest instance
         */
        public AdRequest addBrand(String brand) {
            // String.valueOf sends a null brand as the text "null", while addTimezone and addMnc
            // send "" for null.
            params.add(new BasicNameValuePair("brand", String.valueOf(brand)));
            return this;
        }

        /**
         * Adds the model of the device
         *
         * @param value
         *            the model info
         * @return the AdRequest instance
         */
        public AdRequest addModel(String value) {
            params.add(new BasicNameValuePair("model", String.valueOf(value)));
            return this;
        }

        /**
         * Adds the channel
         *
         * @param value
         *            the channel
         * @return the AdRequest instance
         */
        public AdRequest addChannel(String value) {
            params.add(new BasicNameValuePair("ch", String.valueOf(value)));
            return this;
        }

        /**
         * Adds the language
         *
         * @param value
         *            the language to add
         * @return the AdRequest instance
         */
        public AdRequest setLanguage(String value) {
            params.add(new BasicNameValuePair("lan", String.valueOf(value)));
            return this;
        }

        /**
         * Adds the dpi
         *
         * @param value
         *            the dpi to add
         * @return the AdRequest instance
         */
        public AdRequest addDpi(float value) {
            // The density goes out in float form. For example, 2 becomes "2.0".
            params.add(new BasicNameValuePair("dpi", String.valueOf(value)));
            return this;
        }

        /**
         * Adds the resolution
         *
         * @param value
         *            the resolution to add
         * @return the AdRequest instance
         */
        public AdRequest setResolution(String value) {
            params.add(new BasicNameValuePair("resolution", String.valueOf(value)));
            return this;
        }

        /**
         * Adds the sdk type
         *
         * @param value
         *            the sdk type to add
         * @return the AdRequest instance
         */
        public AdRequest addSdkt(int value) {
            params.add(new BasicNameValuePair("sdkt", String.valueOf(value)));
            return this;
        }

        /**
         * Adds time offset to the request
         *
         * @param offset
         *            time offset
         * @return the AdRequest instance
         */
        public AdRequest addOffset(int offset) {
            params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            return this;
        }

        public URI buildUri(final String host, final int port, final String pathSuffix) {
            final boolean useHttp = AdServiceLocator.getSdk().getAppInfo().isDebug();
            URI uri = null;
            try {
                final String scheme = useHttp ? "http" : "https";//$NON-NLS-1$ //$NON-NLS-2$
                // https is used unless the config holder asks for http. The query string is
                // form-encoded as UTF-8 from params.
                uri = URIUtils.createURI(scheme, host, port, pathSuffix, URLEncodedUtils.format(params, "UTF-8"), //$NON-NLS-1$
                        null);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // This is null when the URI cannot be built. toString then shows "null".
            return uri;
        }

        private String pathSuffix = "/b/";

        @Override
        public URI getUri() {
            return this.buildUri(host, port, pathSuffix);
        }

        /**
         * Adds the key=value pairs of the debug file to the request.
         */
        private void loadDebugParams() {
            String temp = this.readDebugFile();
            if (!TextUtils.isEmpty(temp)) {
                String[] pairs = temp.split("&");
                if (pairs.length > 0) {
                    for (String pair : pairs) {
                        // Only pieces that split into exactly two parts are kept. "a=1&b&c=2=3"
                        // adds only a=1, and a value that contains '=' is dropped.
                        String[] param = pair.split("=");
                        if (param.length == 2) {
                            params.add(new BasicNameValuePair(param[0], param[1]));
                        }
                    }
                }
            }
        }

        private String readDebugFile() {
            File dir = Environment.getExternalStorageDirectory();
            if (null != dir && dir.exists()) {
                File file = new File(dir, "telbenex.txt");
                if (file.exists() && file.isFile()) {
                    BufferedReader reader = null;
                    InputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        reader = new BufferedReader(new InputStreamReader(is));
                        // Only the first line of the file is used. An empty file gives null, and
                        // so does a missing or unreadable one, and either way no params are added.
                        String temp = reader.readLine();
                        return temp;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (null != reader) {
                                // Closing the reader also closes the stream under it. The second
                                // close is then a no-op.
                                reader.close();
                            }
                            if (null != is) {
                                is.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }
        @Override
        public String toString() {
            return String.valueOf(getUri());
        }

}

}
