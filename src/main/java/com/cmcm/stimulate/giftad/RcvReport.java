/*
 * Sends one ad-event report as a form POST with OkHttp and never waits for the result. report
 * reads a channel ID from an asset file, maps the ad-type name to a number, collects device and
 * SDK fields, and queues the call. The reply is closed without being read, and failures are
 * ignored. The URL scheme depends on the SDK's debug flag.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core2.AdSdkManager;
import com.cmcm.ad.utils.DeviceInfo;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RcvReport {
    public static final String TT_REWARD = "tt_reward";
    public static final String TT_ACTION_SHOW = "50";
    public static final String TT_ACTION_CLICK = "60";

    public static final String ACTION_DOWNLOAD_COMPLETE = "36";
    public static final String ACTION_INSTALL_COMPLETE = "38";

    private static final String REQUEST_METHOD_DEBUG = "http://";
    private static final String REQUEST_METHOD_RELEASE = "https://";

    private static final String URL;

    static {
        URL = "rcv.adreport.example/rp/";
    }

    /**
     * Ad-type names mapped to report codes, and several names share one code. convertToAdType
     * returns -1 for an empty name and -2 for a name not in this map; for example "fb" gives 3000
     * and "xyz" gives -2.
     */
    private static final HashMap<String, Integer> AD_TYPE_VALUE = new HashMap<>();

    static {
        AD_TYPE_VALUE.put("ab_h", 3002);
        AD_TYPE_VALUE.put("ab_l", 3002);
        AD_TYPE_VALUE.put("ab_xh", 83);
        AD_TYPE_VALUE.put("ab_x", 83);
        AD_TYPE_VALUE.put("fbi", 6003);
        AD_TYPE_VALUE.put("fb", 3000);
        AD_TYPE_VALUE.put("ab_reward", 10);
        AD_TYPE_VALUE.put(TT_REWARD, 8009);
        AD_TYPE_VALUE.put("download_app", 5127);
        AD_TYPE_VALUE.put("download_app_baidu", 5133);
    }

    public static void report(Context context, String action, String adType, String cmAdId, String fbPlacement) {
        JSONArray attach = new JSONArray();
        try {
            // readChannelFromAsset returns "" on any read failure, and an empty result falls back
            // to "99999".
            String channelId = readChannelFromAsset(context, ("cn"));
            if (TextUtils.isEmpty(channelId)) {
                channelId = "99999";
            }
            JSONObject adTypeObj = new JSONObject();
            // attach is a JSON array holding a single object, whose "res" field carries the
            // ad-type code.
            adTypeObj.put("res", convertToAdType(adType));
            adTypeObj.put("sug", -1);
            adTypeObj.put("des", "");
            adTypeObj.put("pkg", "");
            attach.put(adTypeObj);

            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            // pos takes cmAdId when it is not null, otherwise fbPlacement, otherwise "". For
            // example, a null cmAdId with fbPlacement "p1" sends pos "p1" and fbpos "p1".
            FormBody requestBody = new FormBody.Builder()
                    .add("v", "24")
                    .add("ac", action)
                    .add("pos", cmAdId == null ? fbPlacement != null ? fbPlacement : "" : cmAdId)
                    .add("fbpos", fbPlacement == null ? "" : fbPlacement)
                    .add("mid", AdSdkManager.getPublisherIdValue())
                    .add("lan", AppEnvUtils.getLocaleTag())
                    .add("ext", "")
                    .add("cmver", String.valueOf(getVersionCode(context)))
                    .add("mcc", DeviceInfo.getMcc() != null ? DeviceInfo.getMcc() : "")
                    .add("mnc", DeviceInfo.getMnc() != null ? DeviceInfo.getMnc() : "")
                    .add("pl", "2")
                    .add("channelid", channelId)
                    .add("lp", "0")
                    .add("aid", AppEnvUtils.getAndroidId())
                    .add("cms_ad_pl", "0")
                    .add("cms_market_pl", "0")
                    .add("cms_locker_pl", "")
                    .add("apk_iid", "0")
                    .add("imei1", AppEnvUtils.getDeviceId3(context) != null ? AppEnvUtils.getDeviceId3(context) : "")
                    .add("download_type", "")
                    .add("attach", attach.toString())
                    .build();

            String method = "https";
            // The scheme is "http" when isDebug() returns true and "https" otherwise.
            if(AdServiceLocator.getSdk().getAppInfo().isDebug()){
                method = "http";
            }

            Request request = new Request.Builder()
                    .url(method+"://" + URL)
                    .post(requestBody)
                    .build();
            // enqueue runs the call on OkHttp's own threads. onResponse closes the response so the
            // connection is released, and the status code is never checked.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            // An exception anywhere while building or queuing the request is only printed, and no
            // report is sent.
            e.printStackTrace();
        }
    }

    private static int convertToAdType(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return -1;
        } else {
            Integer type = AD_TYPE_VALUE.get(adType);
            return type == null ? -2 : type;
        }
    }

    /**
     * Reads at most 256 bytes, looping because one read may return fewer bytes than asked for. For
     * example, reads of 10 bytes and then -1 leave offset at 10. A longer file is cut off at 256
     * bytes, and the text is trimmed.
     */
    private static String readChannelFromAsset(Context context, String filename) {
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            byte[] bytes = new byte[256];
            int offset = 0;
            int readSize;
            do {
                readSize = is.read(bytes, offset, bytes.length - offset);
                if (readSize == -1) {
                    break;
                } else {
                    offset += readSize;
                }
            } while (offset != bytes.length);

            return new String(bytes, 0, offset).trim();
        } catch (IOException e) {
            // 读取失败时返回空串
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return "";
    }

    /**
     * Returns 0 when the app's own package info cannot be found.
     */
    private static int getVersionCode(Context context) {
        int cmVerionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cmVerionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return cmVerionCode;
    }
}
