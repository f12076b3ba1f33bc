/*
 * A Volley request that sends an optional string body as UTF-8 JSON, adds a device header, and
 * maps the reply onto the target class with Gson. parseNetworkResponse runs on Volley's network
 * thread: it decodes the bytes, removes a top-level "data" field whose value is an empty string,
 * then converts the JSON. deliverResponse then passes the parsed object to the listener.
 */
package com.cmcm.stimulate.giftad;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {

    private final Gson mGson;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;

    private String mRequestBody;

    protected static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, String requestBody) {
        super(method, url, errorListener);
        mGson = new Gson();
        mClass = clazz;
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no body bytes at all.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so the device header is read fresh for each request.
        Map<String,String> headers = getCommonHeaders();
        return headers;
    }

    private Map<String,String> getCommonHeaders (){
        Map<String, String> headers = new HashMap<>();
        try {
            // If getUserId throws or returns null, the header is left out and the request still
            // goes ahead.
            String userId = DeviceInfoHelper.getUserId();
            if(userId != null){
                headers.put(DeviceInfoHelper.deviceFingerprintKey, userId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, and falls back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // handleResponse needs a top-level JSON object; an array or text that is not JSON
            // throws JSONException, which becomes a ParseError. For example, {"code":0,"data":""}
            // becomes {"code":0}, so Gson leaves the data field at its default.
            json = handleResponse(json);
            return Response.success(
                    mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 若data数据为""则移除
     */
    private String handleResponse(String data) throws JSONException{
        JSONObject obj = new JSONObject(data);
        if(obj.has("data")){
            String dataObj =  obj.getString("data");
            // getString turns any non-string value into its text, so only a value whose text is
            // exactly empty is removed; for example "data":{} reads as "{}" and is kept.
            if(dataObj.equals("")){
                obj.remove("data");
            }
        }
        return obj.toString();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
