/*
 * Sends a JSON body by HTTP POST, blocking the calling thread, and reports the status code and the
 * UTF-8 response text to a callback. getInstance lazily creates one shared instance with
 * double-checked locking and keeps only the context passed on that first call.
 */
package com.cmcm.cn.loginsdk.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.login2.LoginUtils2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {

    private static Context appContext;

    /**
     * 单例
     */
    private static volatile HttpPoster instance = null;
    String jsonContentType = "application/json";

    public static HttpPoster getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpPoster.class) {
                if (instance == null) {
                    instance = new HttpPoster();
                    appContext = context;
                }
            }
        }

        return instance;
    }

    public void post(Context context, String urlString, byte[] jsonData, ResponseCallback callback) {
        // An empty URL, a null context or no network returns without calling the callback at all.
        if (TextUtils.isEmpty(urlString) || context == null || !LoginUtils2.isNetworkConnected(context))
            return;

        HttpURLConnection conn = null;
        int responseCode = 0;
        byte[] responseData = null;
        try {

            URL url = new URL(urlString);
            int i = 0;
            // At most two attempts: a status of -1 disconnects, waits 2 s and retries, while any
            // other status ends the loop.
            do {
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", jsonContentType);

                OutputStream outStream = conn.getOutputStream();

                outStream.write(jsonData);
                outStream.flush();
                outStream.close();

                // For an HTTP error status getInputStream throws before responseCode is set, so on
                // the first attempt the catch reports code 0 with an empty body.
                responseData = LoginUtils2.readStreamToBytes(conn.getInputStream());

                responseCode = conn.getResponseCode();

                if (responseCode == -1) {
                    conn.disconnect();
                    SystemClock.sleep(2000);
                }else{
                    break;
                }
                i++;
            } while (i < 2);

            if (callback != null) {
                callback.onResponse(responseCode, LoginUtils2.toUtf8String(responseData));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The callback receives an empty string, never null, on failure.
            if (callback != null)
                callback.onResponse(responseCode, "");
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    public interface ResponseCallback {
        void onResponse(int code, String response);

    }

}
