/*
 * Request whose parsed result is the decoded body text itself, plus a builder that adds the query
 * string to the URL before creating the request. The raw generic types make the listener receive
 * the String as Object.
 */
package com.cmcm.onews.net.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class StringRequest extends ParsedRequest {

    public StringRequest(int method, String url, Map headers, Map params, String paramsEncoding,
                            Boolean shouldCache, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, headers, params, paramsEncoding, shouldCache, listener, errorListener);
    }

    @Override
    protected Object parseResponse(String raw) throws VolleyError {
        return parseString(raw);
    }

    /**
     * Identity hook; a subclass can override it to reshape the text before delivery.
     */
    protected String parseString(String raw) {
        return raw;
    }

    public static class StringRequestBuilder
            extends ParsedRequest.ParsedBuilder<String, StringRequestBuilder> {

        @Override
        public BaseRequest2 build() {
            return buildStringRequest();
        }

        public StringRequest buildStringRequest() {
            // Empty for POST and PUT, so only other methods get "?..." appended to the URL.
            String query = appendQueryString(method, params, paramsEncoding);
            // Params are still passed to the constructor, so getParams and the cache key include
            // them even when they are already in the URL.
            StringRequest stringRequest = new StringRequest(method, url + query, headers, params, paramsEncoding,
                    shouldCache, listener, errorListener);
            stringRequest.setTag(tag);
            // Applied after construction. A null retryPolicy replaces the constructor's default
            // with another fresh DefaultRetryPolicy.
            stringRequest.withRetryPolicy(retryPolicy);
            return stringRequest;
        }

    }
}
