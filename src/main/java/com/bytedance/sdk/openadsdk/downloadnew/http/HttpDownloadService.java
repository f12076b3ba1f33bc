/*
 * Opens HTTP connections for download URLs and adapts a successful response into an h.e object.
 * do__2 asks openConnectionFollowRedirects for a connection, which sends the caller's headers and
 * follows 3xx responses itself. Only a final 2xx status is wrapped, together with the body, a
 * header map from parseHeaders and the status code; any other status disconnects and yields null.
 * The returned object keeps the connection open until its int_ is called.
 */
package com.bytedance.sdk.openadsdk.downloadnew.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpDownloadService implements com.ss.android.socialbase.downloader.h.f {
    protected final WeakReference<Context> contextRef;

    public HttpDownloadService(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null when the URL is empty or the final status is outside 200–299. On a non-null
     * result, calling int_ is what disconnects the connection.
     */
    @Override
    public com.ss.android.socialbase.downloader.h.e do__2(int id, String url,
            List<com.ss.android.socialbase.downloader.f.e> list) throws IOException {
        com.ss.android.socialbase.downloader.h.e downloadConnection = null;
        final HttpURLConnection conn = openConnectionFollowRedirects(url, list);
        if (conn != null) {
            int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                // Headers and the stream are read here, before the wrapper is built, so the
                // anonymous methods only return captured values.
                final Map<String, String> headerMap = parseHeaders(conn);
                final InputStream inputStream = conn.getInputStream();
                final String encoding = conn.getContentEncoding();
                // The body is unzipped only when Content-Encoding contains the exact lowercase
                // text gzip. A null or "identity" encoding passes the raw stream through, while
                // "gzip" or "x-gzip" gets a GZIPInputStream.
                final InputStream finalStream = (TextUtils.isEmpty(encoding) || !encoding.contains("gzip")) ? inputStream : new GZIPInputStream(inputStream);
                final int finalResponseCode = responseCode;
                downloadConnection = new com.ss.android.socialbase.downloader.h.e() {
                    @Override
                    public InputStream do__3() {
                        return finalStream;
                    }

                    @Override
                    public String do__2(String key) {
                        return headerMap.get(key);
                    }

                    @Override
                    public int if__2() {
                        return finalResponseCode;
                    }

                    @Override
                    public void for_() {
                    }

                    // Disconnect errors are swallowed so that releasing the connection never
                    // throws to the caller.
                    @Override
                    public void int_() {
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                        }
                    }
                };
            } else {
                conn.disconnect();
            }
        }
        return downloadConnection;
    }

    /**
     * Redirects are turned off on the connection so this method can follow each 3xx itself,
     * recursing with the resolved Location and the same header list.
     */
    @Nullable
    private HttpURLConnection openConnectionFollowRedirects(String dURL, List<com.ss.android.socialbase.downloader.f.e> list) {
        if (TextUtils.isEmpty(dURL)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(dURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            if (list != null && !list.isEmpty()) {
                for (com.ss.android.socialbase.downloader.f.e httpHeader : list) {
                    conn.setRequestProperty(httpHeader.do__2(), httpHeader.if__2());
                }
            }
            conn.connect();
            int responseCode = conn.getResponseCode();
            // 3xx: follow the Location header with the same request headers
            if ((responseCode < 200 || responseCode >= 300) && responseCode >= 300 && responseCode < 400) {
                String location = conn.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    location = new URL(url, location).toString();
                }
                conn.disconnect();
                return openConnectionFollowRedirects(location, list);
            }
        } catch (Exception ignored) {
            // on failure the connection opened so far, if any, is still returned
        }
        return conn;
    }

    /**
     * Walks header fields by index until one is null. A repeated header name keeps only its last
     * value, and lookups through the map are case-sensitive.
     */
    private Map<String, String> parseHeaders(HttpURLConnection conn) {
        Map<String, String> headers = new HashMap<>();
        int i = 0;
        while (conn.getHeaderField(i) != null) {
            headers.put(conn.getHeaderFieldKey(i), conn.getHeaderField(i));
            i++;
        }
        return headers;
    }
}
