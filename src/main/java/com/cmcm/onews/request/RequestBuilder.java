/*
 * Fluent builder that collects key-value parameters and named JSON-array parameters. It then asks
 * a BaseRequest2, PackRequest by default, for the URL, the method code and the final parameter
 * map, and hands all three to the RequestSender singleton. send, sendWithCache and ping rebuild
 * the parameters from the builder's current state on each call.
 */
package com.cmcm.onews.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilder {

    private static final BaseRequest2 DEFAULT_BASE = PackRequest.getInstance();
    private BaseRequest2 base;
    private Map<String,Object> params;
    private Map<String, List<JsonSource>> arrays;

    public RequestBuilder(){
        this(DEFAULT_BASE);
    }

    public RequestBuilder(@NonNull BaseRequest2 base){
        setBase(base);
        setParams(null);
        setArrays(null);
    }

    /**
     * 添加接口参数
     * @param key 参数的key
     * @param value 参数的value
     * @return 返回RequestBuilder实例对象
     */
    public RequestBuilder addParam(String key, Object value){
        // A null or empty key is ignored; a null value is kept, and a repeated key overwrites the
        // earlier value.
        if(!TextUtils.isEmpty(key)){
            getParams().put(key, value);
        }
        return this;
    }

    /**
     * 添加json数组参数
     * @param key 参数的key
     * @param values 参数的value
     * @return 返回RequestBuilder实例对象
     */
    public RequestBuilder addJsonArray(String key, JsonSource... values){
      // Repeated calls with the same key append. Example: addJsonArray("e", a) then
      // addJsonArray("e", b, c) leaves [a, b, c] under "e". An empty key or no values is a no-op.
      if(!TextUtils.isEmpty(key)
              && values != null
              && values.length > 0){
          if(!getArrays().containsKey(key)){
              getArrays().put(key, new ArrayList<JsonSource>());
          }
          getArrays().get(key).addAll(Arrays.asList(values));
      }
        return this;
    }

    /**
     * 发送请求
     * @param context 上下文
     * @param readed 阅读的新闻列表
     */
    public void send(Context context, ONewsScenario scenario, List<String> readed) {
        RequestSender.getInstance(context).sendRequest(
                base.getBaseUrl(),
                base.getHttpMethod().getCode(),
                base.buildRequestParams(context, getParams(), getArrays()), scenario, readed);
    }

    public void sendWithCache(Context context, ONewsScenario scenario, List<String> readed) {
        RequestSender.getInstance(context).sendRequestCached(
                base.getBaseUrl(),
                base.getHttpMethod().getCode(),
                base.buildRequestParams(context, getParams(), getArrays()), scenario, readed);
    }

    public void ping(Context context) {
        RequestSender.getInstance(context).sendPing(
                base.getBaseUrl(),
                base.getHttpMethod().getCode(),
                base.buildRequestParams(context, getParams(), getArrays()));
    }

    // Getter & Setter //////////////////////////////////////////////////////////////

    private BaseRequest2 getBase() {
        return base;
    }

    private void setBase(BaseRequest2 base) {
        this.base = base;
    }

    private Map<String, Object> getParams() {
        return params;
    }

    private void setParams(Map<String, Object> params) {
        // Always allocates a new map and copies into it, so the builder owns its maps; the
        // constructor's null gives an empty one.
        this.params = new HashMap<String, Object>();
        if(params != null){
            this.params.putAll(params);
        }
    }

    private Map<String, List<JsonSource>> getArrays() {
        return arrays;
    }

    private void setArrays(Map<String, List<JsonSource>> arrays) {
        this.arrays = new HashMap<String, List<JsonSource>>();
        if(arrays != null){
            this.arrays.putAll(arrays);
        }
    }
}
