/*
 * Builds and sends one Volley request per call. request() first checks that a network is active,
 * then doRequest() collects the public device parameters, the subclass's parameters and the
 * headers. It wraps them in a GsonPostParamsRequestEx and adds it to a single queue shared by all
 * requests. Subclasses supply the URL, their parameters and the class the JSON reply is parsed
 * into. Replies that extend BaseResponse with a ret other than 0 are sent to onFailure instead of
 * onSuccess.
 */
package com.cmcm.toupai.protocol.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.cm.gags.common.AppContext;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cmcm.toupai.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类
 */
public abstract class BaseRequest<T> {

    /**
     * Shared by every subclass instance, so all requests go through one Volley queue; it is
     * created lazily on the first getRequestQueue call, using the application context.
     */
    private static RequestQueue sRequestQueue;

    private boolean mIsEncrypt;

    public BaseRequest() {
        mIsEncrypt = false;
    }

    /**
     * The method lock only covers this instance; the inner class lock is what stops two different
     * request objects from each creating a queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        synchronized (BaseRequest.class) {
            if (sRequestQueue == null) {
                sRequestQueue = Volley.newRequestQueue(AppContext.getContext());
            }
            return sRequestQueue;
        }
    }

    public void request(Listener<T> listener) {
        // 1 = POST
        request(1, listener);
    }

    /**
     * method is a Volley Request.Method value. If there is no active network, or it is
     * unavailable, the listener gets a ResponseException with code -1 right away on the calling
     * thread, and nothing is queued.
     */
    public void request(int method, Listener<T> listener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null || !info.isAvailable()) {
            if (listener != null) {
                listener.onFailure(new BaseResponse.ResponseException("没有网络连接", -1));
            }
            return;
        }
        doRequest(method,listener);
    }

    /**
     * Order matters: public parameters go in before fillParam, so a subclass key with the same
     * name overwrites the public value; likewise fillHeader can overwrite accept, Accept-Encoding
     * or Host.
     */
    private void doRequest(int method, final Listener<T> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        fillPublicParam(params);
        fillParam(params);

        fillCommonHeader(header);
        fillHeader(header);

        String url  = getUrl();

        GsonPostParamsRequestEx<T> reqex = new GsonPostParamsRequestEx<T>(method, url, new Response.Listener<T>() {
            @Override
            public void onResponse(final T response) {
                //Important, to separate success & failure
                if (response instanceof BaseResponse) {
                    // Only BaseResponse replies are checked; for example ret "3" raises
                    // ResponseException(msg, 3), which goes to onFailure, and onSuccess is
                    // skipped.
                    BaseResponse baseResponse = (BaseResponse) response;
                    try {
                        baseResponse.checkResponseAndThrow();
                    } catch (BaseResponse.ResponseException e) {
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                        return;
                    }
                }
                // An exception thrown inside onSuccess is passed to the same listener's onFailure,
                // so one reply can reach both callbacks.
                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    // 回调中抛出的异常作为失败通知
                    final Throwable throwable = e;
                    listener.onFailure(throwable);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Receives network and HTTP errors, plus the ParseError that GsonRequest returns
                // when decoding or JSON parsing fails.
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        }, getResponseType(), params, header);
        //set close cache
        reqex.setShouldCache(false);

        // The Ex constructor turns encryption on by default; this replaces that with this object's
        // flag, which the constructor sets to false.
        reqex.setEncrypt(mIsEncrypt);
        getRequestQueue().add(reqex);
    }

    protected abstract String getUrl();

    protected abstract void fillParam(Map<String, String> params);

    protected abstract Class<T> getResponseType();

    /**
     * ctime is Unix seconds from integer division, e.g. 12,345,678 ms gives "12345". Several keys
     * carry fixed values or empty strings.
     */
    private void fillPublicParam(Map<String, String> params) {

        // pid
        String pid = "1";
        // ch
        String channel = "";
        // lan 语言
        String lan = DeviceInfo.getLanguage();
        // app_lan 应用程序语言
        String appLan = "zh_CN";
        // net 网络类型
        String net = DeviceInfo.getNetworkType();

        // aid
        String aid = DeviceInfo.getAndroidId();
        // uid
        String uid = "";
        String token = "";
        // brand 品牌
        String brand = DeviceInfo.getBrand();
        // model 型号
        String model = Build.MODEL.replace("&", "_");
        // osv 系统版本
        String osv = Build.VERSION.RELEASE;
        String osLevel = DeviceInfo.getSdkVersion();
        // appv 应用版本
        String versionCode = DeviceInfo.getGagsId(AppContext.getContext());
        // mcc mobile country code
        String mcc = DeviceInfo.getOperatorCode();
        // mnc mobile network code
        String mnc = String.valueOf(DeviceInfo.getMnc());
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        String nmcc = "";
        String nmnc = "";
        String v = "1";

        params.put("pid", pid);
        params.put("ch", channel);
        params.put("lan", lan);
        params.put("app_lan", appLan);
        params.put("net", net);
        params.put("aid", aid);
        params.put("uid", uid);
        params.put("token", token);
        params.put("brand", brand);
        params.put("model", model);
        params.put("osv", osv);
        params.put("api_level", osLevel);
        params.put("appv", versionCode);
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("ctime", ctime);
        params.put("nmcc", nmcc);
        params.put("nmnc", nmnc);
        params.put("v", v);
    }

    private void fillCommonHeader(Map<String, String> header) {
        header.put("accept", "*/*");
        header.put("Accept-Encoding", "gzip,deflate");
        try {
            // The Host header comes from the subclass URL; if parsing throws, the request is sent
            // without a Host entry.
            Uri uri = Uri.parse(getUrl());
            String host = uri.getHost();
            header.put("Host", host);
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses that override this should call super to keep X-Video-Crypt, the same header name
     * GsonRequest checks on replies to decide whether to decrypt.
     */
    protected void fillHeader(Map<String, String> headers) {
        if (mIsEncrypt) {
            headers.put("X-Video-Crypt", "1");
        }
    }

    /**
     * Both callbacks run on Volley's delivery thread. onFailure receives a ResponseException for
     * ret errors or no network, and a VolleyError for transport or parse errors.
     */
    public interface Listener<T> {
        void onSuccess(T response);

        void onFailure(Throwable error);
    }
}
