/*
 * Sends one analytics event about an ad action to a collector endpoint as an asynchronous form
 * POST. `report` reads a channel id from an app asset and maps the ad type string to a numeric
 * code through the static table. It then builds a form of device, app and locale fields plus a
 * one-element JSON `attach` array, and enqueues it on a fresh OkHttp client. The caller gets no
 * result: the response is only closed and failures are dropped.
 */
package com.cmcm.stimulate.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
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
    /**
     * Scheme prefix joined with `URL` in `report`; when the SDK app info reports debug, the
     * collector is reached over plain http instead of https.
     */
    private static final String REQUEST_METHOD_DEBUG = "http://";
    private static final String REQUEST_METHOD_RELEASE = "https://";

    public static final String ACTION_DOWNLOAD_COMPLETE = "36";
    public static final String ACTION_INSTALL_COMPLETE = "38";

    private static final String URL = "collector.example/rp/";
    public static final String TT_REWARD = "tt_reward";
    public static final String GDT_REWARD = "gdt_reward";
    public static final String BD_REWARD = "bd_reward";
    public static final String TT_ACTION_CLICK = "60";
    public static final String TT_ACTION_SHOW = "50";
    /**
     * Ad type string to numeric code, filled once in the static block and read only by
     * `convertToAdType`; several keys share a code, e.g. "ab_h" and "ab_l" both give 3002.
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
        AD_TYPE_VALUE.put(BD_REWARD, 3004);
        AD_TYPE_VALUE.put(GDT_REWARD, 500);

        AD_TYPE_VALUE.put("download_app", 5127);
        AD_TYPE_VALUE.put("download_app_baidu", 5133);
    }

    /**
     * Nothing is returned and every exception while building the request is caught and printed, so
     * a caller can't tell whether the event was sent.
     */
    public static void report(Context context, final String action, final String adTypeValue, String szPosition, String
            szFbposition) {
        JSONArray jsonArray = new JSONArray();
        try {
            String channelNumber = readChannelFromAsset(context, "cn");
            // A missing or unreadable asset makes `readChannelFromAsset` return "", and a blank
            // file trims to "", so both fall back to "99999".
            channelNumber = TextUtils.isEmpty(channelNumber) ? "99999" : channelNumber;
            JSONObject jsonObject = new JSONObject();
            // Goes into `attach` as "res": -1 for a null or empty type, -2 for a type not in the
            // table, e.g. "fb" gives 3000 and "xyz" gives -2.
            int convertedType = convertToAdType(adTypeValue);
            jsonObject.put("res", convertedType);
            jsonObject.put("sug", -1);
            jsonObject.put("des", "");
            jsonObject.put("pkg", "");
            jsonArray.put(jsonObject);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .build();
            // `pos` falls back to the fb position when the position is null: position null and fb
            // position "p7" send "p7" as both `pos` and `fbpos`; both null send "".
            FormBody formBody = new FormBody.Builder()
                    .add("v", "24")
                    .add("ac", action)
                    .add("pos", (szPosition == null ?
                            (szFbposition == null ? "" : szFbposition) : szPosition))
                    .add("fbpos", szFbposition == null ? "" : szFbposition)
                    .add("mid", AdSdkManager.getPublisherIdValue())
                    .add("lan", AppEnvUtils.getLocaleTag())
                    .add("ext", "")
                    .add("cmver", String.valueOf(getVersionCode(context)))
                    .add("mcc", DeviceInfo.getMcc() != null ? DeviceInfo.getMcc() : "")//移动国家码
                    .add("mnc", DeviceInfo.getMnc() != null ? DeviceInfo.getMnc() : "")//移动网络码
                    .add("pl", "2")// 平台 填”2”
                    .add("channelid", channelNumber)
                    .add("lp", "0")
                    .add("aid", AppEnvUtils.getAndroidId())
                    .add("cms_ad_pl", "0")
                    .add("cms_market_pl", "0")
                    .add("cms_locker_pl", "")
                    .add("apk_iid", "0")
                    .add("imei1", AppEnvUtils.getDeviceId3(context) != null ? AppEnvUtils.getDeviceId3(context) : "")
                    .add("download_type", "")
                    .add("mk", Build.MODEL)
                    .add("md", Build.BRAND)
                    .add("attach", jsonArray.toString())
                    .build();

            String baseUrl;
            if (AdServiceLocator.getSdk().getAppInfo().isDebug()) {
                baseUrl = REQUEST_METHOD_DEBUG;
            } else {
                baseUrl = REQUEST_METHOD_RELEASE;
            }
            Request request = new Request.Builder()
                    .url(baseUrl + URL)
                    .post(formBody)
                    .build();
            // `enqueue` runs the call on OkHttp's own threads, so `report` returns at once;
            // `onResponse` closes the response to release its connection.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 and -2 keep empty and unknown types apart from the positive codes in the table.
     */
    private static int convertToAdType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        Integer value = AD_TYPE_VALUE.get(type);
        return value == null ? -2 : value;
    }

    /**
     * Returns the first 256 bytes of the asset at most, trimmed, or "" on any IOException such as
     * a missing asset; the stream is closed in `finally` on both paths.
     */
    private static String readChannelFromAsset(Context context, String channelName) {
        int count;
        InputStream inputStream = null;
        byte[] buffer;
        try {
            inputStream = context.getAssets().open(channelName);
            buffer = new byte[256];
            int readOffset = 0;
            // read until end of stream or until the buffer is full
            while ((count = inputStream.read(buffer, readOffset, buffer.length - readOffset)) != -1 && (readOffset +=
                    count) != buffer.length) {
            }
            // Decoded with the platform default charset; a 300-byte asset yields only its first
            // 256 bytes, because the loop stops once the buffer is full.
            return new String(buffer, 0, readOffset).trim();
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * 获得版本号
     */
    private static int getVersionCode(Context ctx) {
        // Stays 0 if the package manager can't find this app's own package name, so `cmver` is
        // then sent as "0".
        int version = 0;
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

}
