/*
 * Runs HTTP requests on background thread pools. get and post build an HttpRequest and pass it to
 * execute, which queues a Runnable. The Runnable opens the connection, follows 301 and 302
 * redirects itself, and sets up each hop through configureMethod. A 200 response stream goes to
 * the request's AdListener; without a listener the body is read and discarded. HTTPS hops get a
 * TlsSocketFactory wrapping the platform certificate socket factory. Failures are only logged, and
 * a returned HttpRequest means only that the task was queued, not that it finished.
 */
package com.cmcm.http;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.listener.AdListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class HttpRequester {
    private static final int cpuCount;
    private static final int maxThreads;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // The pool never has fewer than 5 threads: on 8 cores maxThreads is 8, and on 2 cores it
        // is 5.
        maxThreads = Math.max(cpuCount, 5);
    }

    /**
     * Shared by get and post, so every request made through this class competes for the same
     * maxThreads workers and 128 queue slots.
     */
    private static Executor requestExecutor = createThreadPool();
    /**
     * One worker with at most 128 waiting tasks; under the default rejection policy a further
     * submit throws RejectedExecutionException.
     */
    private static Executor singleThreadExecutor = new ThreadPoolExecutor(1, 1, 30l, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), Executors.defaultThreadFactory());

    /**
     * Core and maximum sizes are equal, so extra tasks wait in the 128-slot queue instead of
     * adding threads. Once the queue is full, execute throws, and the caller's execute helper
     * turns that into a null result.
     */
    private static Executor createThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 30l, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128), Executors.defaultThreadFactory());
        // Letting core threads time out lets idle workers exit after 30 seconds. The catches keep
        // pool creation from failing if this call throws or is missing at runtime.
        try {
            executor.allowCoreThreadTimeOut(true);
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } catch (NoSuchMethodError e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return executor;
    }

    /**
     * Queues a GET with no callback, so the response body is read and dropped. Returns the request
     * once it is queued, or null if the executor rejected it.
     */
    public static HttpRequest get(String url) {
        HttpRequest request = new HttpRequest();
        String params = null;
        String fullUrl = url;
        if (!TextUtils.isEmpty(params)) {
            if (url.trim().endsWith("?")) {
                fullUrl = fullUrl + params;
            } else {
                fullUrl = fullUrl + "?" + params;
            }
        }
        request.setUrl(fullUrl);
        request.setCallback(null);
        // Method code 0 maps to GET in configureMethod.
        request.setMethod(0);
        if (execute(requestExecutor, request)) {
            return request;
        }
        return null;
    }

    public static HttpRequest post(String url, String params, AdListener callback) {
        return postInternal(url, params, callback);
    }

    /**
     * A null or empty params leaves the body null, so writeBody sends no body. Otherwise the body
     * is the UTF-8 bytes of params.
     */
    private static HttpRequest postInternal(String url, String params, AdListener callback) {
        HttpRequest request = new HttpRequest();
        if (!TextUtils.isEmpty(params)) {
            try {
                request.setBody(params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }
        }
        request.setUrl(url);
        request.setCallback(callback);
        // Method code 1 maps to POST, and configureMethod writes the body for it.
        request.setMethod(1);
        if (execute(requestExecutor, request)) {
            return request;
        }
        return null;
    }

    /**
     * Returns true as soon as the task is queued, before any network work. It returns false only
     * when submitting fails, for example on a full queue. All request work happens later on a pool
     * thread.
     */
    private static boolean execute(Executor executor, final HttpRequest httpRequest) {
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    HttpURLConnection connection = null;
                    InputStream inputStream = null;
                    AdListener callback = httpRequest.callback;
                    try {
                        // An empty or null URL ends the task silently, and the callback is never
                        // called.
                        if (!TextUtils.isEmpty(httpRequest.url)) {
                            URL url = new URL(httpRequest.url);
                            String protocol = url.getProtocol();
                            // Counts the redirects followed so far and is checked at the top of
                            // each hop.
                            int stackCount = 0;
                            // Redirects are followed by hand so that each hop gets the same setup
                            while (true) {
                                int count = stackCount + 1;
                                // With stackCount checked before each hop, hops 0 to 10 are
                                // allowed: the first request plus ten redirects. An eleventh
                                // redirect sets stackCount to 11 and throws on the next pass. The
                                // same exception ends the task if aborted is set between hops.
                                if (stackCount > 10 || httpRequest.aborted) {
                                    throw new Exception("REDIRECT_ERROR_TAG:max count = 10");
                                } else if ("https".equalsIgnoreCase(protocol)
                                        || "http".equalsIgnoreCase(protocol)) {
                                    connection = (HttpURLConnection) url.openConnection();
                                    connection.setInstanceFollowRedirects(false);

                                    connection.setConnectTimeout(httpRequest.getTimeout());
                                    connection.setReadTimeout(httpRequest.getTimeout());
                                    connection.setUseCaches(false);
                                    connection.setDoInput(true);

                                    // With cacheSslFactory set, one factory is created lazily and
                                    // stored on the request, then reused for every HTTPS hop.
                                    // Otherwise each hop builds a new factory with the request
                                    // timeout.
                                    if ("https".equals(url.getProtocol())) {
                                        if (httpRequest.cacheSslFactory) {
                                            if (httpRequest.getSslSocketFactory() == null) {
                                                httpRequest.sslSocketFactory = TlsSocketFactory.create(httpRequest.getTimeout());
                                            }
                                            ((HttpsURLConnection) connection).setSSLSocketFactory(httpRequest.getSslSocketFactory());
                                        } else {
                                            ((HttpsURLConnection) connection).setSSLSocketFactory(TlsSocketFactory.create(httpRequest.getTimeout()));
                                        }
                                    }

                                    // Headers, method and body must be applied before
                                    // getResponseCode, because that call sends the request and
                                    // later changes would fail.
                                    configureMethod(connection, httpRequest);
                                    int code = connection.getResponseCode();

                                    // Only 301 and 302 are followed. Any other status, including
                                    // other 3xx codes, goes to the else branch and ends the loop.
                                    if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                                        String Location = connection.getHeaderField("Location");
                                        httpRequest.redirectLocation = Location;
                                        // The redirect connection is closed here because the
                                        // finally block only closes the last connection assigned.
                                        connection.disconnect();
                                        url = new URL(url, Location);
                                        protocol = url.getProtocol();
                                        stackCount = count;
                                    } else {
                                        // A final status other than 200 returns without calling
                                        // the callback or reading the body.
                                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                            HashMap<String, String> responseHeaders = new HashMap<>();
                                            // Key indexes start at 1, and the loop stops at the
                                            // first null key.
                                            for (int i = 1; ; i++) {
                                                String key = connection.getHeaderFieldKey(i);
                                                if (key == null)
                                                    break;
                                                String value = connection.getHeaderField(key);
                                                responseHeaders.put(key, value);
                                            }

                                            inputStream = connection.getInputStream();
                                            // The charset comes from the Content-Type parameter
                                            // and defaults to UTF-8.
                                            String encoding = parseCharset(connection.getContentType());
                                            if (callback != null) {
                                                // The listener gets the live stream and must consume
                                                // it inside onResponse, because the finally block
                                                // closes it once the callback returns.
                                                callback.onResponse(code, inputStream, encoding, connection.getContentLength());
                                            } else {
                                                readString(inputStream, encoding);
                                            }
                                        }
                                        // Leaves the loop; the finally block then closes the
                                        // stream and the final connection.
                                        return;
                                    }
                                } else {
                                    throw new Exception("PROTOCOL_ERROR_TAG:url = " + httpRequest.url);
                                }
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    } catch (Throwable t) {
                        // Covers everything but timeouts, including the tagged redirect and
                        // protocol exceptions, the IllegalStateException from configureMethod, and
                        // exceptions thrown by the callback.
                        Log.e("stacktrace_tag", "stackerror:", t);
                        String err = t.getMessage();
                        if (!TextUtils.isEmpty(err)) {
                            if (err.startsWith("ENCODING_ERROR_TAG:")) {
                            } else if (err.startsWith("PROTOCOL_ERROR_TAG:")) {
                            } else if (err.startsWith("REDIRECT_ERROR_TAG:")) {
                            }
                        }
                    } finally {
                        // Runs on every exit path, so a callback cannot keep using the stream
                        // after onResponse returns.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Log.e("stacktrace_tag", "stackerror:", e);
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
            return false;
        }
    }

    /**
     * Decodes the whole stream with the given charset name. Returns null when reading fails or the
     * charset name is not supported, since both throw inside the try.
     */
    private static String readString(InputStream is, String encoding) {
        try {
            byte[] data = readBytes(is);
            if (data != null) {
                return new String(data, encoding);
            }
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. If reading throws, the bytes
     * already read are dropped and null is returned.
     */
    private static byte[] readBytes(InputStream is) {
        byte[] data = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) >= 0) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            data = baos.toByteArray();
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return data;
    }

    /**
     * For "text/html; charset=ISO-8859-1", splitting on ";" gives a second part that trims and
     * splits into ["charset", "ISO-8859-1"], so "ISO-8859-1" is returned. The name match is
     * case-sensitive, so "Charset=..." falls back to "UTF-8".
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] values = contentType.split(";");
            // Starts at 1 to skip the media type before the first ";".
            for (int i = 1; i < values.length; i++) {
                String[] temp = values[i].trim().split("=");
                if (temp.length == 2 && temp[0].equals("charset")) {
                    return temp[1];
                }
            }
        }
        return "UTF-8";
    }

    private static void configureMethod(HttpURLConnection connection, HttpRequest request) throws IOException {
        String key;
        // Each header is added after its key is fetched, so every entry in request.headers,
        // including the User-Agent from the constructor, becomes a request property.
        for (Iterator<String> it = request.headers.keySet().iterator(); it.hasNext(); connection
                .addRequestProperty(key, (String) request.headers.get(key))) {
            key = it.next();
        }
        // Codes 0 to 7 and -1 are the only accepted values. Any other code throws, which the
        // request Runnable logs and then ends the task.
        switch (request.method) {
            case 0:
                connection.setRequestMethod("GET");
                return;
            case 1:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                return;
            case 2:
                connection.setRequestMethod("PUT");
                writeBody(connection, request);
                return;
            case 3:
                connection.setRequestMethod("DELETE");
                return;
            case 4:
                connection.setRequestMethod("HEAD");
                return;
            case 5:
                connection.setRequestMethod("OPTIONS");
                return;
            case 6:
                connection.setRequestMethod("TRACE");
                return;
            case 7:
                connection.setRequestMethod("PATCH");
                writeBody(connection, request);
                return;
            // Sends POST only when a body exists; with no body the connection keeps its default
            // method.
            case -1:
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(body);
                    out.close();
                    return;
                }
                return;
            default:
                throw new IllegalStateException("Unknown mMethod type.");
        }
    }

    /**
     * setDoOutput must precede getOutputStream, which sends the bytes. A null body writes nothing
     * and leaves the request without a body.
     */
    private static void writeBody(HttpURLConnection connection, HttpRequest request) throws IOException {
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * Holds the per-request settings read by the Runnable in execute. The constructor is
     * package-private, so callers get instances from get and post.
     */
    public final static class HttpRequest {
        private int method;

        private byte[] body;
        /**
         * Set to the Location header of each 301 or 302 hop, so after redirects it holds the last
         * one seen.
         */
        private String redirectLocation;

        public final void setUrl(String url) {
            this.url = url;
        }

        public final void setCallback(AdListener callback) {
            this.callback = callback;
        }

        /**
         * When true, one TlsSocketFactory is reused across all HTTPS hops of this request; when
         * false, each hop creates its own.
         */
        private boolean cacheSslFactory;

        public final TlsSocketFactory getSslSocketFactory() {
            return sslSocketFactory;
        }

        private TlsSocketFactory sslSocketFactory;

        private String url;
        private AdListener callback;
        private HashMap<String, String> headers;

        public final int getTimeout() {
            return timeout;
        }

        /**
         * In milliseconds. It is used as both connect and read timeout, and as the TLS handshake
         * timeout of the socket factory.
         */
        private int timeout;

        public final byte[] getBody() {
            return body;
        }

        public final void setBody(byte[] body) {
            this.body = body;
        }

        public final void setMethod(int method) {
            this.method = method;
        }

        /**
         * Checked before each hop, and being set ends the request with the redirect error.
         */
        private boolean aborted;

        HttpRequest() {
            method = 0;
            headers = new HashMap<String, String>();
            aborted = false;
            // 10000 ms, that is 10 seconds for connect, read and handshake.
            timeout = 10000;
            // The User-Agent value is the platform's http.agent system property.
            headers.put("User-Agent", System.getProperties().getProperty("http.agent"));
        }
    }

    /**
     * Forwards each socket call to a platform factory, then widens the protocols enabled on the
     * returned socket. Cipher suite queries pass straight to the delegate.
     */
    public static final class TlsSocketFactory extends SSLSocketFactory {
        private SSLSocketFactory delegate;

        private TlsSocketFactory() {
        }

        public static TlsSocketFactory create(int timeoutMillis) {
            TlsSocketFactory instance = new TlsSocketFactory();
            // The timeout becomes the delegate's handshake timeout. The null argument means the
            // factory uses no SSLSessionCache.
            instance.delegate = SSLCertificateSocketFactory.getDefault(timeoutMillis, null);
            return instance;
        }

        @Override
        public final Socket createSocket() throws IOException {
            // The unconnected socket gets its protocols set before the connection layer connects
            // it.
            Socket socket = delegate.createSocket();
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(String host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket socket = delegate.createSocket(host, port, localHost, localPort);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(InetAddress host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket socket = delegate.createSocket(address, port, localAddress, localPort);
            enableTls(socket);
            return socket;
        }

        @Override
        public final String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public final String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // This overload layers TLS over an existing socket, as used when connecting through a
            // proxy. It gets the same protocol change.
            Socket socket = delegate.createSocket(s, host, port, autoClose);
            enableTls(socket);
            return socket;
        }

        // Turns on every TLS protocol the socket supports, not only the default ones
        private static void enableTls(Socket socket) {
            // Sockets that are not SSLSocket are returned unchanged.
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                List<String> protocols = new ArrayList<String>();
                for (String protocol : sslSocket.getSupportedProtocols()) {
                    // The match is a case-insensitive prefix match. Supported ["SSLv3", "TLSv1",
                    // "TLSv1.1", "TLSv1.2"] become enabled ["TLSv1", "TLSv1.1", "TLSv1.2"].
                    if (protocol != null && protocol.toUpperCase().startsWith("TLS")) {
                        protocols.add(protocol);
                    }
                }
                // If no supported protocol starts with TLS, the socket keeps its existing enabled
                // list.
                if (!protocols.isEmpty()) {
                    sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
                }
            }
        }
    }
}
