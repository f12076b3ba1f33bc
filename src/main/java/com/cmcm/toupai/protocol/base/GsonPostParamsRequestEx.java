/*
 * Adds optional encryption of the POST body, guarded delivery, cache-hit and timing markers, and a
 * cache-entry builder with a fallback lifetime. getBody goes through getPostBody. With encryption
 * off it uses Volley's normal form body. With it on, the parameters are form-encoded, passed
 * through ProtocolUtil.getPostData_Buf, and the returned string is sent as UTF-8 bytes. setEncrypt
 * must be called before the request is queued, because the body is built when the network stack
 * sends it.
 */
package com.cmcm.toupai.protocol.base;

import android.os.SystemClock;

import com.cm.gags.ProtocolUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持POST 参数加密
 */
public class GsonPostParamsRequestEx<T> extends GsonPostParamsRequest<T> {

    /**
     * 请求是否命中了Cache
     */
    private boolean mRequestCacheHited = false;

    /**
     * 计算请求的响应时间
     */
    private long mRequestBeginTime = 0;

    /**
     * 是否使用强制Cache模式
     */
    private boolean mEnableForceCache = false;

    /**
     * 是否加密
     */
    private boolean mIsEncrypt;

    private Class<T> types;

    public GsonPostParamsRequestEx(int method,
                                   String url,
                                   Response.Listener<T> listener,
                                   Response.ErrorListener errorListener,
                                   Class<T> types,
                                   HashMap<String, String> inputparams,
                                   HashMap<String, String> inputheader) {
        super(method, url, listener, errorListener, types, inputparams, inputheader);
        this.types = types;
        // Encryption defaults to on; BaseRequest replaces it through setEncrypt before adding the
        // request to the queue.
        mIsEncrypt = true;
    }

    /**
     * 使用强制Cache模式
     *
     * @param enable
     */
    public void enableForceCache(boolean enable) {
        mEnableForceCache = enable;
    }

    /**
     * Set whether use Encrypt
     *
     * @param isEncrypt
     */
    public void setEncrypt(boolean isEncrypt) {
        this.mIsEncrypt = isEncrypt;
    }

    /**
     * Volley reports each stage through addMarker. The first marker records the start time.
     * "network-queue-take" clears the cache flag and restarts the clock, e.g. "add-to-queue" at
     * 100 ms sets 100, and then "network-queue-take" at 150 ms sets 150.
     */
    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);

        if ("cache-hit".equals(tag)) {
            mRequestCacheHited = true;
        } else if ("network-queue-take".equals(tag)) {
            mRequestCacheHited = false;
            mRequestBeginTime = 0;
        }

        if (mRequestBeginTime == 0) {
            mRequestBeginTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * An exception thrown by the success listener becomes a VolleyError and is sent through the
     * parent's error delivery instead of propagating.
     */
    @Override
    protected void deliverResponse(T response) {
        try {
            super.deliverResponse(response);
        } catch (Exception e) {
            super.deliverError(new VolleyError("DeliverResponse", e));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            super.deliverError(error);
        } catch (Exception e) {
            //用于处理外层BaseResponse抛出的异常，避免程序直接崩溃
            e.printStackTrace();
        }
    }

    /**
     * 根据响应头生成缓存条目，没有有效的过期信息时缓存一分钟
     *
     * @param response The network response to parse headers from
     * @return a cache entry for the given response
     */
    public static Cache.Entry parseCacheHeadersForce(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        long softExpire = 0;
        // Example: Date parses to 1,000,000 ms and Expires to 1,300,000 ms, so softExpire is now +
        // 300,000. If Date is missing or Expires comes before Date, the entry falls back to now +
        // 60,000. If Expires equals Date, softExpire is just now, so the entry is already stale.
        if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = serverExpires - serverDate + now;
        }
        if (softExpire == 0) {
            softExpire = 60 * 1000 + now;
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        // ttl equals softTtl, so the entry hard-expires at the same moment it goes stale.
        entry.ttl = entry.softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * 对POST的参数进行加密
     */
    @Override
    public byte[] getPostBody() throws AuthFailureError {
        //Pre Call
        if (!mIsEncrypt) {
            return super.getPostBody();
        }
        // Fetch
        Map<String, String> params = getPostParams();
        // For params {a: "1 2"} this builds "a=1+2&", because URLEncoder turns spaces into '+'.
        StringBuilder encodedParams = new StringBuilder();

        if (params != null && params.size() > 0) {

            try {
                for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                    // Each pair ends with "&", including the last. If encoding fails partway, the
                    // request fails.
                    encodedParams.append(URLEncoder.encode(stringStringEntry.getKey(), PROTOCOL_CHARSET));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(stringStringEntry.getValue(), PROTOCOL_CHARSET));
                    encodedParams.append('&');
                }
            } catch (Exception e) {
                throw new AuthFailureError("Encode post params failed", e);
            }
        }

        // A null or empty parameter map gives a null body, and ProtocolUtil is not called.
        if (encodedParams.length() == 0) {
            return null;
        }

        // If encryption throws, the request fails.
        String postStr = "";
        try {
            byte[] originBuf = encodedParams.toString().getBytes(PROTOCOL_CHARSET);

            ProtocolUtil protocol = new ProtocolUtil();
            // The encoded bytes, including the trailing '&', are what ProtocolUtil transforms; its
            // string result becomes the body.
            postStr = protocol.getPostData_Buf(originBuf);
        } catch (Exception e) {
            throw new AuthFailureError("Encrypt post params failed", e);
        }

        byte[] buf = null;
        try {
            // If the UTF-8 conversion throws, buf stays null and a null body is returned.
            buf = postStr.getBytes(PROTOCOL_CHARSET);
        } catch (Exception e) {
        }

        return buf;
    }

    /**
     * Volley's network stack calls getBody, so routing it to getPostBody applies the encryption
     * choice to the bytes actually sent.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        return getPostBody();
    }
}
