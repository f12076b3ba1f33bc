/*
 * Provides a request template: getBaseUrl, getHttpMethod and buildRequestParams all fix the region
 * to OVERSEAS and delegate to the abstract per-region methods that subclasses implement.
 * Parameters shared by every request live in one static map guarded by a lock. Device and SDK
 * fields are filled in once on first use, network type, app language and uuid are rewritten on
 * every call, and each caller gets its own copy.
 */
package com.cmcm.onews.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.onews.net.NetworkType2;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequest2 {

    /**
     * The single region that all three public entry points pass down.
     */
    private static final RequestRegion DEFAULT_MODE = RequestRegion.OVERSEAS;

    /**
     * 请求的地理分区：国内/远境外
     */
    protected enum RequestRegion {
        DOMESTIC,
        OVERSEAS
    }

    /**
     * Http请求方式
     */
    protected enum HttpMethod {
        /**
         * The int code, 0 for GET and 1 for POST, is what RequestBuilder hands to RequestSender.
         */
        GET(0),
        POST(1);

        private HttpMethod(int code){
            setCode(code);
        }

        private int code = 0;

        public int getCode(){
            return code;
        }

        private void setCode(int code){
            this.code = code;
        }
    }


    /**
     * 获取请求的url
     * @return url
     */
    protected String getBaseUrl(){
        return resolveBaseUrl(DEFAULT_MODE);
    }

    /**
     * 获取请求使用的Http方法
     * @return GET POST
     */
    protected HttpMethod getHttpMethod(){
        return resolveHttpMethod(DEFAULT_MODE);
    }

    /**
     * 构建参数
     * @param context 上下文对象
     * @param params 键值对参数
     * @param arrays JsonSource参数
     * @return 返回最终需要发送参数列表
     */
    protected Map<String, Object> buildRequestParams(
            @NonNull Context context,
            Map<String, Object> params,
            Map<String, List<JsonSource>> arrays){
        return buildParamsFor(DEFAULT_MODE, context, params, arrays);
    }

    /**
     * 提升共用参数的, 这些参数通常不会变化
     */
    private static final byte[] lock = new byte[0];
    /**
     * Built lazily and changed by addDynamicParams; read and written only while holding lock.
     */
    private static Map<String, Object> commonParams;
    protected static Map<String, Object> getCommonParams(Context context){
        synchronized (lock){
            if(commonParams == null){
                // Device fields come from the caller's context, while the app version is read
                // through the SDK's own context.
                commonParams = createCommonParams(context);
            }
            // Rewritten on every call so that, for example, a network switch shows up in the next
            // request.
            addDynamicParams(context);
            // A copy of the shared map is returned, taken under the lock, so callers can add
            // request-specific keys to it.
            return new HashMap<String, Object>(commonParams);
        }
    }

    /**
     * 创建静态参数的公共方法
     * @param context 上下文
     * @return 静态参数的字典
     */
    private static HashMap<String, Object> createCommonParams(Context context){
        HashMap<String, Object> map = new HashMap<String, Object>();
        Context sdkContext = ONewsSdk.INSTANCE.getContext();
        map.put("v", String.valueOf(4));
        map.put("pid", ONewsSdk.INSTANCE.getProductId());
        map.put("ch", ONewsSdk.INSTANCE.getFlags());
        map.put("pf", "android");
        map.put("lan", DeviceInfo.getLocale(context));
        map.put("aid", DeviceInfo.getAndroidId(context));
        map.put("brand", DeviceInfo.getBrand());
        map.put("model", DeviceInfo.getModel());
        map.put("osv", DeviceInfo.getOsVersion());
        map.put("appv", ONewsSdk.INSTANCE.getReporter().getAppVersion(sdkContext));
        map.put("mcc", DeviceInfo.getSimMcc(context));
        map.put("mnc", DeviceInfo.getSimMnc(context));
        map.put("nmcc", DeviceInfo.getNetworkMcc(context));
        map.put("nmnc", DeviceInfo.getNetworkMnc(context));
        return map;
    }

    /**
     * 添加动态参数
     * @param context 上下文
     */
    private static void addDynamicParams(Context context){
        if(commonParams == null) return;
        commonParams.put("net", NetworkType2.getNetworkTypeName(context));
        commonParams.put("app_lan", ONewsSdk.INSTANCE.getLocaleValue());
        String uuid = ONewsSdk.INSTANCE.getChannel();
        // uuid is added only when non-empty. Once added it stays in the shared map even if the
        // channel later becomes empty, because the key is never removed.
        if(!TextUtils.isEmpty(uuid))
            commonParams.put("uuid", uuid);
    }

    // Abstract methods /////////////////////////////////////////////////////////////

    protected abstract String resolveBaseUrl(@NonNull RequestRegion mode);

    protected abstract Map<String, Object> buildParamsFor(@NonNull RequestRegion mode, @NonNull Context context,
                                                            Map<String, Object> params,
                                                            Map<String, List<JsonSource>> arrays);

    protected abstract HttpMethod resolveHttpMethod(@NonNull RequestRegion mode);
}
