/*
 * Holds one Volley queue built on the application context and offers one method per server
 * endpoint. Each method joins a path to the shared base URL, builds a GsonRequest, tags it and
 * adds it to the queue. Gson maps each reply onto a bean or a raw JsonObject, and results reach
 * the caller only through the listeners passed in.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class NetworkInterfaces {
    /**
     * Every request gets this tag, so RequestQueue.cancelAll with it would cancel all of them
     * together.
     */
    private static final String TAG = "ANUM_REQUEST";
    private static final String URL ="https://coinmall.example";
    private RequestQueue mRequestQueue;

    public NetworkInterfaces(Context context) {
        // Using the application context means the queue holds no reference to a short-lived
        // Activity context.
        mRequestQueue=Volley.newRequestQueue(context.getApplicationContext());
    }
    
    private <T> void requestPost(String url, Class<T> clazz, Response.Listener<T> mListener,
                                 Response.ErrorListener errorListener, JSONObject jsonObject){
        GsonRequest<T> request=null;
        // A null jsonObject sends a POST with no body.
        String jsonRequest=jsonObject==null?null:jsonObject.toString();
        // 1: POST
        request=new GsonRequest<>(1,url,clazz,mListener,errorListener,jsonRequest);
        // The arguments are the initial timeout in milliseconds (0), the maximum number of retries
        // (1) and the backoff multiplier (1.0).
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));

        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    private <T> void requestGet(String url, Class<T> clazz, Response.Listener<T> mListener,
                                Response.ErrorListener errorListener, String encodedKey){
        // The encoded key is added as the query string; for example "X" with "a=1" becomes
        // "X?a=1", and a null key gives "X?null". The same string is also passed on as the request
        // body.
        url = url+"?"+encodedKey;
        // 0: GET
        GsonRequest<T> request=new GsonRequest<>(0, url, clazz, mListener, errorListener, encodedKey);
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    /**
     * 兑吧登录
     */
    public void  requestOrderDuibaLogin(Response.Listener<OrderDuibaLoginBean> mResponse,
                                        Response.ErrorListener mErrorReponse, JSONObject jsonObject){
        // The only endpoint here whose reply is mapped onto a typed bean, OrderDuibaLoginBean.
        requestPost(URL+"/2/api/duiba/autologin", OrderDuibaLoginBean.class, mResponse, mErrorReponse, jsonObject);
    }

    /**
     * 提现
     */
    public void postWithDraw (Response.Listener<JsonObject> mResponse,
                              Response.ErrorListener mErrorReponse, JSONObject jsonObject) {
        // The withdrawal endpoints return a raw JsonObject, so the listener has to pull out the
        // fields itself.
        requestPost(URL+"/5/api/withdraw/do_wx", JsonObject.class, mResponse, mErrorReponse, jsonObject);
    }

    /**
     * 提现记录
     */
    public void postWithDrawRecordList (Response.Listener<JsonObject> mResponse,
                                        Response.ErrorListener mErrorReponse, JSONObject jsonObject) {
        requestPost(URL+"/5/api/withdraw/list", JsonObject.class, mResponse, mErrorReponse, jsonObject);
    }

    /**
     * 提现配置
     */
    public void postWithDrawConfig (Response.Listener<JsonObject> mResponse,
                                    Response.ErrorListener mErrorReponse, JSONObject jsonObject) {
        requestPost(URL+"/5/api/withdraw/entry", JsonObject.class, mResponse, mErrorReponse, jsonObject);
    }

    /**
     * 上报qys回调数据
     */
    public void qysReport (Response.Listener<JsonObject> mResponse,
                           Response.ErrorListener mErrorReponse, JSONObject jsonObject) {
        // Both report paths end with a slash, and the path is used exactly as written.
        requestPost(URL+"/5/api/down_app/report/qys/", JsonObject.class, mResponse, mErrorReponse, jsonObject);
    }

    /**
     * 上报baidu回调数据
     */
    public void baiduReport (Response.Listener<JsonObject> mResponse,
                             Response.ErrorListener mErrorReponse, JSONObject jsonObject) {
        requestPost(URL+"/5/api/down_app/report/bt/", JsonObject.class, mResponse, mErrorReponse, jsonObject);
    }
}
