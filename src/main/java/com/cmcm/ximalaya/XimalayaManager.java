package com.cmcm.ximalaya;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * Entry to the Ximalaya audio SDK: init2 sets it up for the host app, login exchanges the logged-in
 * app account for a Ximalaya access token (kept in AppPreferences), and the play timestamp saved
 * when playback is asked for gives the listening time reported on pause.
 */
public class XimalayaManager {
    /** The open platform's token endpoint (played by the local server). */
    private static final String TOKEN_URL = "http://ximalaya.example/oauth2/secure_access_token";
    private static final String KEY_TOKEN = "ximalaya_access_token";

    private static Context appContext;
    private static String appKey;

    public interface AuthCallback {
        void onSuccess2();

        void onFailure2();
    }

    /**
     * @param appKey the key the host app is registered under at the open platform (its package)
     */
    public static void init2(Context context, String appKey) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        XimalayaManager.appKey = appKey;
        CommonRequest.init(appKey);
        String token = appContext.getSharedPreferences(KEY_TOKEN, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        if (!TextUtils.isEmpty(token) && AppPreferences.getInstance().isXimalayaLogin()) {
            CommonRequest.setAccessToken(token);
        }
        XmPlayerManager.getInstance(appContext).init();
    }

    /**
     * Logs in to Ximalaya with the app account. The callback runs on the main thread; without a
     * logged-in app account, or when the exchange fails, it gets onFailure2.
     */
    public static void login(Activity activity, final AuthCallback callback) {
        if (appContext == null && activity != null) {
            init2(activity, activity.getPackageName());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        UserInfoBean user = activity == null ? null : UserInfoStore.getInstance(activity).getLoginUser();
        if (user == null || TextUtils.isEmpty(user.getAccessToken())) {
            main.post(callback::onFailure2);
            return;
        }
        final String accountId = user.getAccountId();
        final String accountToken = user.getAccessToken();
        new Thread(() -> {
            String token = null;
            HttpURLConnection conn = null;
            try {
                String url = TOKEN_URL + "?app_key=" + URLEncoder.encode(String.valueOf(appKey), "UTF-8")
                        + "&uid=" + URLEncoder.encode(String.valueOf(accountId), "UTF-8")
                        + "&token=" + URLEncoder.encode(accountToken, "UTF-8");
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() == 200) {
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        token = new JSONObject(out.toString("UTF-8")).optString("access_token", null);
                    }
                }
            } catch (Exception e) {
                token = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            final String accessToken = token;
            main.post(() -> {
                if (TextUtils.isEmpty(accessToken)) {
                    callback.onFailure2();
                } else {
                    CommonRequest.setAccessToken(accessToken);
                    appContext.getSharedPreferences(KEY_TOKEN, Context.MODE_PRIVATE).edit()
                            .putString(KEY_TOKEN, accessToken).apply();
                    AppPreferences.getInstance().setXimalayaLogin(true);
                    callback.onSuccess2();
                }
            });
        }).start();
    }

    /**
     * Saves the moment playback was asked for (milliseconds, as text).
     */
    public static void saveAccessToken(String timestamp) {
        AppPreferences.getInstance().setXimalayaClickPlayTimestamp(timestamp);
    }

    /**
     * Reports the seconds listened since the saved play timestamp, once, then clears it.
     */
    public static void reportStayTime() {
        String saved = AppPreferences.getInstance().getXimalayaClickPlayTimestamp();
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        long start;
        try {
            start = Long.parseLong(saved);
        } catch (NumberFormatException e) {
            start = 0;
        }
        AppPreferences.getInstance().setXimalayaClickPlayTimestamp("");
        if (start <= 0 || start > System.currentTimeMillis()) {
            return;
        }
        long seconds = (System.currentTimeMillis() - start) / 1000;
        KInfocClient.getInstance().send("quzouzou_ximalaya_stay_time", "stay_time=" + seconds, true);
    }
}
