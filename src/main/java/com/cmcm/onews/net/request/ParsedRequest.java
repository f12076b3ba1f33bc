/*
 * Adds a parse step to BaseRequest2: the raw bytes are decoded to text, passed to the subclass's
 * parseResponse, and wrapped in a Volley success result with cache headers taken from the
 * response. A VolleyError thrown while parsing becomes an error result rather than an exception.
 */
package com.cmcm.onews.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class ParsedRequest<T> extends BaseRequest2<T> {

    public ParsedRequest(int method, String url, Map<String, Object> headers, Map<String, Object> params,
                            String paramsEncoding, Boolean shouldCache, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, headers, params, paramsEncoding, shouldCache, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed = decodeBody(response);
        try {
            // Cache headers are parsed only on success, so a failed parse caches nothing.
            return Response.success(parseResponse(parsed), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    protected String decodeBody(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset from the Content-Type header, with the request's params encoding as
            // the default. If that name is unsupported, it tries the params encoding on its own,
            // and then the platform default charset, so decoding never throws.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, getParamsEncoding()));
        } catch (UnsupportedEncodingException e1) {
            try {
                parsed = new String(response.data, getParamsEncoding());
            } catch (UnsupportedEncodingException e2) {
                parsed = new String(response.data);
            }
        }
        return parsed;
    }

    /**
     * Subclasses turn the decoded text into T; a VolleyError thrown here reaches the error
     * listener.
     */
    protected abstract T parseResponse(String raw) throws VolleyError;

    /**
     * Empty subclass that lets concrete builders reuse RequestBuilder under the ParsedRequest
     * hierarchy.
     */
    protected static abstract class ParsedBuilder<T, B extends ParsedBuilder>
            extends BaseRequest2.RequestBuilder<T, B> {}

}
