package com.nornelia.stepformoney.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.utils.DateUtil;
import com.nornelia.stepformoney.utils.DeviceUtils;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.stimulate.giftad.AppChannel;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.DeviceInfoHelper;

import veltevia.cmflutterplugin.util.Md5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OcpaReporter {

    private static final String TAG = "OcpaReportUtls";
    public final String xorKey = "XOR_KEY_PLACEHOLDER";

    public String baseUrl = "https://promotion.example";
    public final String matchPath = "/v2/api/7/match";

    /**
     * OCPX 激活上报
     *
     * @param paramsMap 任意数量参数
     */
    public void reportMatch(Map<String, String> paramsMap, String apiKey, Activity
            activity, Callback callback) {
        JsonObject jsonObject = null;
        StringBuilder md5key = new StringBuilder();
        String jsonStr = null;
        if (paramsMap != null && paramsMap.size() > 0) {
            jsonObject = new JsonObject();
            Set<String> keys = paramsMap.keySet();
            for (String key : keys) {
                md5key.append(key);
                jsonObject.addProperty(key, paramsMap.get(key));
            }
            jsonStr = jsonObject.toString();
        }
        if (jsonStr != null && md5key != null) {
            byte[] data = jsonStr.getBytes();
            byte[] s = xorKey.getBytes();
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ s[i % xorKey.getBytes().length]);
            }
            String md5keyStr = md5key.toString();
            String sign = Md5Utils.md5String(md5keyStr);
            String ver = String.valueOf(DeviceInfoHelper.getVersionCode());
            ApiClient.getInstance().postJson(baseUrl + matchPath + "?sign=" + sign + "&ver=" + ver, data,
                    callback);
        }
    }

    /**
     * 次留回传：安装后第 2 天回传一次，回传成功后记录标志位，不再回传。
     */
    public static void reportRetention(Context activity) {
        try {
            long firstInstalltime = activity.getPackageManager().getPackageInfo("com.nornelia.stepformoney",
                    0).firstInstallTime;
            int daysBetween = DateUtil.daysBetween(System.currentTimeMillis(), firstInstalltime);
            boolean hasReport = PreferenceStore.isNewOcpxReportFlag(activity);
            if (daysBetween == 1 && !hasReport) {
                //回传一次留
                postRetention(activity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void postRetention(Context activity) {
        Map paramsMap = new HashMap<String, String>();
        paramsMap.put("channel_id", AppChannel.getChannel(activity));
        paramsMap.put("imei", DeviceUtils.getDeviceId(activity));
        paramsMap.put("mu_id", DeviceUtils.getDeviceId(activity));
        paramsMap.put("android_id", Settings.System.getString(activity.getContentResolver(),
                        Settings.System.ANDROID_ID));
        paramsMap.put("os", "android");

        JsonObject jsonObject = null;
        StringBuilder md5key = new StringBuilder();
        String jsonStr = null;
        if (paramsMap != null && paramsMap.size() > 0) {
            jsonObject = new JsonObject();
            Set<String> keys = paramsMap.keySet();
            for (String key : keys) {
                md5key.append(key);
                jsonObject.addProperty(key, (String) paramsMap.get(key));
            }
            jsonStr = jsonObject.toString();
        }
        if (jsonStr != null && md5key != null) {
            byte[] data = jsonStr.getBytes();
            byte[] s = "XOR_KEY_PLACEHOLDER".getBytes();
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ s[i % "XOR_KEY_PLACEHOLDER".getBytes().length]);
            }
            String md5keyStr = md5key.toString();
            String sign = Md5Utils.md5String(md5keyStr);
            String ver = String.valueOf(DeviceInfoHelper.getVersionCode());
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("https://promotion.example");
            requestUrl.append("/v2/retain/7/match");
            requestUrl.append("?");
            requestUrl.append("sign").append("=").append(sign);
            requestUrl.append("&");
            requestUrl.append("ver").append("=").append(ver);
            ApiClient.getInstance().postJson(requestUrl.toString(), data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //验证是否请求成功
                    try {
                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject != null && jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                //记录已回传
                                PreferenceStore.setNewOcpxReportFlag(activity);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
