/*
 * Base Volley request that keeps headers and params as Object maps and turns them into string maps
 * only when Volley asks for them. It always installs a retry policy, falling back to
 * DefaultRetryPolicy, and adds the method and the params to the cache key so requests that differ
 * only in those do not share cache entries. The nested builder collects the same settings through
 * chained setters. Subclasses supply the build step and the response parsing, and the builder's
 * encodeParams/appendQueryString put params into the URL for methods other than POST and PUT.
 */
package com.cmcm.onews.net.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.cmcm.onews.net.retry.DefaultRetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest2<T> extends Request<T> {
    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Charset for param encoding; null or empty falls back to UTF-8 in getParamsEncoding.
     */
    private String paramsEncoding;
    private Response.Listener<T> listener;
    private Map<String, Object> headers;
    private Map<String, Object> params;

    public BaseRequest2(
            int method, String url, Map<String, Object> headers, Map<String, Object> params,
            String paramsEncoding, Boolean shouldCache, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.params = params;
        this.paramsEncoding = paramsEncoding;
        // A null shouldCache leaves Volley's own default caching flag unchanged.
        if (shouldCache != null) {
            setShouldCache(shouldCache);
        }
        // Calls withRetryPolicy directly so every request starts with a DefaultRetryPolicy, even
        // one that never sets a policy.
        withRetryPolicy(null);
        this.listener = listener;
    }

    /**
     * Null or empty input gives Collections.emptyMap(), which is immutable. Entries with a null or
     * empty key are dropped, and values pass through String.valueOf, so a null value becomes the
     * text "null" and 42 becomes "42".
     */
    private static Map<String, String> convertMap(Map<String, Object> originalMap) {
        Map<String, String> result = null;
        if (originalMap != null && !originalMap.isEmpty()) {
            result = new HashMap<>();
            for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    result.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } else {
            result = Collections.emptyMap();
        }
        return result;
    }

    public BaseRequest2<?> withRetryPolicy(RetryPolicy retryPolicy) {
        if (retryPolicy != null) {
            // Goes to super so it does not re-enter the override of setRetryPolicy below and loop.
            super.setRetryPolicy(retryPolicy);
        } else {
            super.setRetryPolicy(new DefaultRetryPolicy());
        }
        return this;
    }

    @Override
    public Request setRetryPolicy(RetryPolicy retryPolicy) {
        return withRetryPolicy(retryPolicy);
    }

    @Override
    public String getCacheKey() {
        StringBuilder keyBuffer = new StringBuilder();
        // The key is the base key, then the method number, then the hash of the converted params.
        // If getParams throws, the exception is swallowed and the key simply has no params part.
        keyBuffer.append(super.getCacheKey());
        keyBuffer.append(getMethod());
        try {
            keyBuffer.append(getParams().hashCode());
        } catch (Exception e) {
        }
        return keyBuffer.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return convertMap(headers);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return convertMap(params);
    }

    @Override
    protected String getParamsEncoding() {
        // An empty or null encoding counts as unset, so the result is never empty.
        return TextUtils.isEmpty(paramsEncoding) ? DEFAULT_ENCODING : paramsEncoding;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * B is the concrete builder type, so each setter can return (B) this and chained calls keep
     * the subclass type; the cast is unchecked.
     */
    public abstract static class RequestBuilder<T, B extends RequestBuilder> {
        protected int method;
        protected String url;
        protected Map<String, Object> headers;
        protected Map<String, Object> params;
        protected String paramsEncoding;
        protected Boolean shouldCache;
        protected Object tag;
        protected RetryPolicy retryPolicy;
        protected Response.Listener<T> listener;
        protected Response.ErrorListener errorListener;

        public B setMethod(int method) {
            this.method = method;
            return (B) this;
        }

        public B setUrl(String url) {
            this.url = url;
            return (B) this;
        }

        public B setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return (B) this;
        }

        public B setParams(Map<String, Object> params) {
            this.params = params;
            return (B) this;
        }

        public B setParamsEncoding(String paramsEncoding) {
            this.paramsEncoding = paramsEncoding;
            return (B) this;
        }

        /**
         * Stores null as "not specified", which the request constructor turns into "keep Volley's
         * default".
         */
        public B setShouldCache2(Boolean shouldCache) {
            this.shouldCache = shouldCache;
            return (B) this;
        }

        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        /**
         * May stay null; the built request then falls back to DefaultRetryPolicy.
         */
        public B setRetryPolicy2(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return (B) this;
        }

        public B setListener(Response.Listener<T> listener) {
            this.listener = listener;
            return (B) this;
        }

        public B setErrorListener(Response.ErrorListener errorListener) {
            this.errorListener =
                    errorListener;
            return (B) this;
        }

        public abstract BaseRequest2<T> build();

        @Override
        public String toString() {
            return "Builder{" +
                    "mMethod=" + method +
                    ", mUrl='" + url + '\'' +
                    ", mHeaders=" + headers +
                    ", mParams=" + params +
                    ", mParamsEncoding='" + paramsEncoding + '\'' +
                    ", mShouldCache=" + shouldCache +
                    ", mTag=" + tag +
                    ", mRetryPolicy=" + retryPolicy +
                    ", mListener=" + listener +
                    ", mErrorListener=" + errorListener +
                    '}';
        }

        /**
         * Each pair with a non-empty key is form-encoded and followed by '&', so the result keeps
         * a trailing '&'. For example, {q="a b", n=1} in HashMap order could give "q=a+b&n=1&". An
         * empty or null map gives "".
         */
        protected String encodeParams(Map<String, Object> params, String paramsEncoding) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getKey())) {
                            encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                            encodedParams.append('=');
                            encodedParams.append(URLEncoder.encode(String.valueOf(entry.getValue()), paramsEncoding));
                            encodedParams.append('&');
                        }
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // Rethrown unchecked, so a bad charset name shows up as a RuntimeException when
                // the builder runs.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }

        protected String appendQueryString(int method, Map<String, Object> params, String paramsEncoding) {
            String queryString = "";
            // POST and PUT send their params in the body through getParams, so only other methods
            // get a query string.
            if (Request.Method.POST == method || Request.Method.PUT == method) {
                // POST and PUT requests get no query string
            } else if (params != null && params.size() > 0) {
                // For a GET with {id=7} and no encoding, this yields "?id=7&". An empty encoding
                // name falls back to UTF-8 here as well.
                queryString = "?" + (!TextUtils.isEmpty(paramsEncoding) ? encodeParams(params, paramsEncoding) :
                        encodeParams(params,
                                DEFAULT_ENCODING));
            }
            return queryString;
        }

    }
}
