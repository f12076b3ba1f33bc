package com.cmcm.onews.request;

import android.content.Context;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.network.ReportCallback;

import java.util.List;
import java.util.Map;

public class RequestSender {

    private static RequestSender instance;

    private RequestSender(Context context){

    }

    /**
     * 发送请求
     * @param url 请求的URL
     * @param readed 阅读的新闻列表
     * @param method 请求方法
     * @param params 键值对参数
     */
    public void sendRequest(String url, int method, Map<String, Object> params, ONewsScenario scenario,List<String> readed) {

    }

    /**
     * 发送缓存请求
     * @param readed 阅读的新闻列表
     * @param method 请求方法
     * @param params 键值对参数
     */
    public void sendRequestCached(String url, int method, Map<String, Object> params, ONewsScenario scenario,List<String> readed) {

    }

    public void sendPing(String url, int method, Map<String, Object> params) {
        // fire-and-forget: the event batch is posted as form fields to url (PackRequest: the report host)
        // a form field can't carry null (DeviceInfo.getAndroidId may give one): such a key is left out
        params.values().removeIf(java.util.Objects::isNull);
        ApiClient.getService().post(url, params).enqueue(new ReportCallback());
    }

    /**
     * Only the first call's context is used. Later calls return the same instance.
     */
    public static synchronized RequestSender getInstance(Context context){
        if(instance == null){
            synchronized (RequestSender.class){
                if(instance == null){
                    instance = new RequestSender(context);
                }
            }
        }
        return instance;
    }


}
