package com.nornelia.stepformoney.report;

import android.app.Activity;

import veltevia.cmflutterplugin.util.SignUtils;
import com.nornelia.stepformoney.utils.net.NetworkClient;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.util.Map;

import okhttp3.Callback;

public class MatchRequest  {
    public final String signKey = "YOUR_SIGN_KEY";
    public final String matchPath = "/v2/api/7/match";
    public String baseUrl = "https://promotion.example";

    public void sendMatch(Map<String, String> postData, String secret, Activity activity, Callback callback) {
        String content = null;
        String paramsString = "";
        if (postData != null && postData.size() > 0) {
            JsonObject jsonObject = new JsonObject();
            for (String key : postData.keySet()) {
                paramsString += key;
                jsonObject.addProperty(key, postData.get(key));
            }
            content = jsonObject.toString();
        }

        if (content != null && paramsString != null){
            // XOR the JSON body with the key
            byte[] cipherArr = content.getBytes();
            byte[] keyArr = signKey.getBytes();
            for (int i = 0; i < cipherArr.length; ++i) {
                cipherArr[i] = (byte) (cipherArr[i] ^ (keyArr[i % signKey.getBytes().length]));
            }

            String sign = SignUtils.sign(paramsString);
            int ver = DeviceInfoHelper.getVersionCode();
            String url = baseUrl + matchPath + "?sign=" + sign + "&ver=" + String.valueOf(ver);
            NetworkClient.getInstance().post(url, cipherArr, callback);
        }
    }
}
