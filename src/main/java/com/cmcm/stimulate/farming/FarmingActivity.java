/*
 * Opens a web page for the current user inside a wrapper web activity, with a signed set of device
 * and user parameters appended to the given URL. startFramingAct chooses the user id: the
 * logged-in account id first, then the stored device openId. If neither exists, it registers the
 * device and reads the openId in the callback. buildUrl then adds a gzipped, Base64 device blob, a
 * timestamp, a random nonce and a SHA-1 signature over them.
 */
package com.cmcm.stimulate.farming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.cmcm.stimulate.util.CompressUtils;
import com.cmcm.stimulate.util.EncryptionUtils;
import com.cmcm.stimulate.util.LogUtils;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 跳转转到静态H5页面
 */
public class FarmingActivity extends WrapperWebviewActivity {
    private static final String TAG = "FarmingActivity";

    public static void startFramingAct(final String url, final String title) {
        final Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        final UserInfoBean userInfo = UserInfoStore.getInstance(context).getLoginUserInfo(); // 获取用户信息
        if (null == userInfo) {
            // 用户未登录，如果获取不到openId，则进行一次设备注册
            String openId = AppSaveAccountInfoUtils.getDeviceOpenId(context);
            if (TextUtils.isEmpty(openId)){
                // Registration is asynchronous. The page opens only once the callback reports an
                // access token, and the openId is read again at that point.
                LoginSDK.getInstance().doDeviceRegister(
                        context,
                        new AccessTokenObtentionCallback() {
                            @Override
                            public void onObtention(String accessToken) {
                                startFraming(context, url, title, AppSaveAccountInfoUtils.getDeviceOpenId(context));
                            }
                        },
                        null);
            }else {
                startFraming(context, url, title, openId);
            }

        } else {
            startFraming(context, url, title, userInfo.getAccountId());
        }
    }

    private static void startFraming(Context context, String url, String title, String openId) {
        Intent intent = new Intent(context, FarmingActivity.class);
        // The context comes from the SDK's app info rather than from an activity. Starting an
        // activity from a non-activity context needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", buildUrl(context, url, openId));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private static String buildUrl(Context context, String url, String openId) {
        try {
            // The incoming url is decoded first; if decoding fails, the raw url is kept. The
            // appended parameters begin with '&', so the url is expected to already carry a query
            // string.
            String decode = URLDecoder.decode(url, "utf-8");
            url = decode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String deviceId = AppEnvUtils.getDeviceId3(context);
        String appSecret = "YOUR_APP_SECRET";
        // nextInt(900000) gives 0 to 899999, so the nonce runs from 100000 to 999999 and always
        // has six digits.
        long nonce = 100000L + new SecureRandom().nextInt(900000); //随机6位数
        long timestamp = System.currentTimeMillis();
        String md = buildMd(deviceId);
        // The signature is computed over the raw Base64 md. md is URL-encoded only afterwards, for
        // the query string, so these steps must stay in this order.
        String sign = buildSign(appSecret, md, nonce, timestamp);
        try {
            md = URLEncoder.encode(md, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String loadUrl = url
                + "&md="+ md
                + "&timestamp=" + timestamp
                + "&nonce=" + nonce
                + "&signature=" + sign
                + "&device_id=" + deviceId
                + "&userId=" + openId;

        LogUtils.i(TAG, "loadUrl=" + loadUrl);
        return loadUrl;
    }

    private static String buildSign(String appSecret, String md, long nonce, long timestamp) {
        StringBuilder sb = new StringBuilder();
        // The signed text is key=value pairs in a fixed order, such as
        // appSecret=S&md=M&nonce=123456&timestamp=T, hashed with SHA-1. If SHA-1 is unavailable,
        // the result is null.
        sb.append("appSecret=").append(appSecret)
                .append("&md=").append(md)
                .append("&nonce=").append(nonce)
                .append("&timestamp=").append(timestamp);
        String sign=null;
        try {
            sign = EncryptionUtils.encryptSHA1(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }

    private static String buildMd(String deviceId) {
        StringBuilder sb = new StringBuilder();
        // Builds {"imei":"<deviceId>"}, gzips it and Base64-encodes it without line breaks, so it
        // stays on one URL line.
        sb.append("{\"imei\":\"")
                .append(deviceId)
                .append("\"}");
        byte[] gzipStream = CompressUtils.compressGzip(sb.toString());
        byte[] e = Base64.encode(gzipStream, Base64.NO_WRAP);
        return new String(e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Reads the title that startFraming put in the intent and passes it to the inherited
        // initTitle.
        String title = intent.getStringExtra("title");
        initTitle(title);
    }

}
