package com.nornelia.activevalue.b;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.giftad.AppChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * JSON POSTs to the coin backend. Each body carries the caller's params plus the device token, the app
 * version and channel, the business id and (when withUserToken) the signed-in user's app token. The
 * callback runs on OkHttp's thread.
 */
public class HttpClient2 {

    private static final String BUSINESS_ID = "689240856";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile HttpClient2 sInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpClient2 getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient2.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient2();
                }
            }
        }
        return sInstance;
    }

    /**
     * The body for params (may be null) with the common fields.
     */
    public static JSONObject buildBody(Context context, Map<String, Object> params, boolean withUserToken) {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            String appToken = "";
            if (withUserToken) {
                UserInfoBean user = UserInfoStore.getInstance(context).getLoginUserInfo();
                if (user != null && user.getAccessToken() != null) {
                    appToken = user.getAccessToken();
                }
            }
            json.put("app_token", appToken);
            json.put("device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context));
            json.put("businessid", BUSINESS_ID);
            json.put("apkchannel", AppChannel.getChannel(context));
            json.put("apkversion", String.valueOf(versionCode(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static int versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public void post2(String url, Context context, Map<String, Object> params, boolean withUserToken, Callback callback) {
        JSONObject body = buildBody(context.getApplicationContext(), params, withUserToken);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        mClient.newCall(request).enqueue(callback);
    }
}
