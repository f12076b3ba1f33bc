/*
 * Extends GsonRequest so the request carries form parameters and custom headers. Volley's default
 * body encoding turns getParams into key=value pairs, and getHeaders supplies the header map. The
 * constructor keeps both maps by reference, so later changes to them show up in the request, and
 * it writes the URL, headers and parameters to the VolleyLog debug output.
 */
package com.cmcm.toupai.protocol.base;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 将Volley请求的Json数据，封装成可Post的参数
 */
public class GsonPostParamsRequest<T> extends GsonRequest<T> {

    private HashMap<String, String> params = null;
    private HashMap<String, String> header = null;

    public GsonPostParamsRequest(
            int method,
            String url,
            Response.Listener<T> listener,
            Response.ErrorListener errorListener,
            Class<T> types,
            HashMap<String, String> inputparams,
            HashMap<String, String> inputheader) {
        super(method, url, listener, errorListener, types);

        params = inputparams;
        header = inputheader;

        VolleyLog.d("url=%s", url);

        // Both inputheader and inputparams must be non-null, since the constructor iterates over
        // each of them.
        Iterator<Map.Entry<String, String>> iter = inputheader.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        VolleyLog.d(">-- header start --<");
        while (iter.hasNext()) {
            entry = iter.next();
            VolleyLog.d("%s=%s",
                    entry.getKey(),
                    entry.getValue());
        }
        VolleyLog.d(">-- header end --<");

        iter = inputparams.entrySet().iterator();
        VolleyLog.d(">-- params start --<");
        while (iter.hasNext()) {
            entry = iter.next();
            VolleyLog.d("%s=%s",
                    entry.getKey(),
                    entry.getValue());
        }
        VolleyLog.d(">-- params end --<");
    }

    @Override
    public String getBodyContentType() {
        // Overrides GsonRequest's JSON content type because the body is form-encoded pairs, not
        // JSON.
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return header;
    }
}
