/*
 * Builds the JSON request body for business API calls from a static map of parameters. A subclass
 * fills the common parameters with parseCommParameter and may add more with putExtraParameter. It
 * then calls requestCommon, which checks the network and registers the device first when no device
 * token is stored. requestCommon then passes the serialized body, or an error, to the callback.
 * Because the map is static, all instances share it and overwrite each other's entries, and
 * constructRequestBody serializes whatever the map holds at the moment of the call.
 */
package com.cmcm.stimulate.dialog.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.giftad.AppChannel;
import com.google.gson.Gson;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseBusinessModel {
    protected static final String BASE_URL = "https://api.example";
    // 错误码 异常
    public static final int CODE_ERROR_COMMON = -100001;
    /**
     * Static, so every model instance reads and writes the same map; parseCommParameter clears it,
     * which drops extras that were put in earlier.
     */
    private static Map<String,Object> mParameter = new HashMap<>();

    /**
     * 解析公共参数
    */
    protected void parseCommParameter(Context context){
        // After the clear, the map holds only the six common keys until putExtraParameter adds
        // more.
        mParameter.clear();
        mParameter.put("app_token",LoginUtils2.getAccessToken(context));
        mParameter.put("apkversion", String.valueOf(DeviceInfoHelper.getVersionCode()));
        mParameter.put("apkchannel", AppChannel.getChannel(context));
        // An empty string when getAndroidId could not read the id.
        mParameter.put("xaid",getAndroidId());
        mParameter.put("businessid","YOUR_BUSINESS_ID");
        mParameter.put("device_token",AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context));
    }


    /**
     * Reads ANDROID_ID through the host context from DeviceInfoHelper; any exception is swallowed
     * and the empty initial value is returned.
     */
    public static String getAndroidId(){
        Context hostContext = DeviceInfoHelper.getContext();
        String androidId="";
        try {
            androidId=Settings.System.getString(hostContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID );
        } catch (Exception e) {
            // do nothing
        }
        return androidId;
    }
    /**
     * Adds or replaces one key; it must come after parseCommParameter, because that call clears
     * the map.
     */
    protected void putExtraParameter(String key,Object o){
        mParameter.put(key,o);
    }
    /**
     * 构造请求body
     */
    protected RequestBody constructRequestBody(){
        RequestBody body = null;
        // Null when the map is empty; requestCommon turns a null body into callback.error().
        if(mParameter!=null&&mParameter.size()!=0){
            Gson gson = new Gson();
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(mParameter));
        }
        return body;
    }

    protected void requestCommon(final Context context, final RequestCommCallback callback){
        // With no network connection, only error() is called and no body is built.
        if(!LoginUtils2.isNetworkConnected(context)){
            callback.error();
        }else{
            if(TextUtils.isEmpty(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context))){
                // No stored device token: the device is registered first, and the body is built
                // only inside the asynchronous onObtention callback.
                LoginSDK.getInstance().doDeviceRegister(context, new AccessTokenObtentionCallback() {
                    @Override
                    public void onObtention(String s) {
                        // The common parameters are read again so that the newly stored device
                        // token is included; entries from before that the rebuild lacks, such as
                        // extras, are copied back without overwriting the fresh common values.
                        Map<String,Object> previous = new HashMap<>(mParameter);
                        parseCommParameter(context);
                        for (Map.Entry<String,Object> entry : previous.entrySet()) {
                            if (!mParameter.containsKey(entry.getKey())) {
                                mParameter.put(entry.getKey(), entry.getValue());
                            }
                        }
                        RequestBody body = constructRequestBody();
                        if(body==null){
                            callback.error();
                        }else{
                            callback.request(body);
                        }
                    }
                }, null);
            }else{
                // A device token is already stored, so the body is built straight from the current
                // map.
                RequestBody body = constructRequestBody();
                if(body==null){
                    callback.error();
                }else{
                    callback.request(body);
                }
            }
        }
    }

    /**
     * requestCommon reports through this: error() for no network or an empty body, request(body)
     * otherwise.
     */
    public interface RequestCommCallback{
        void error();
        void request(RequestBody body);
    }

    /**
     * The result callback for model requests; TypeEarnConfig uses it with
     * TypeEarnCoinDialogTaskBean.
     */
    public interface RequestInterface<T>{
        void onSuccess(T t);
        void onError(int code,String msg);
    }

}
