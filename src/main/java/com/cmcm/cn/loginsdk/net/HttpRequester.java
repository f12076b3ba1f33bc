/*
 * Sends form-encoded POST requests for login and bind calls, and a GET for logout, over
 * HttpURLConnection, then hands the status code and body to one ResponseListener. requestLogin is
 * requestBindAccount without a header sid, so both share the same header choice, retry loop and
 * error reporting. Every request runs on the calling thread, and the listener is called on that
 * same thread. Failures are reported as request type 0x44B, with -0x64 as the code when there is
 * no network.
 */
package com.cmcm.cn.loginsdk.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @des: Http请求工具类
 */
public class HttpRequester implements LoginApi {

    /**
     * Stays null when the constructor gets null, and then every result is dropped, since each
     * report checks it first.
     */
    private ResponseListener listener;

    public HttpRequester(ResponseListener loginResponseListener) {
        if(loginResponseListener != null){
            this.listener = loginResponseListener;
        }
    }

    @Override
    public void requestLogin(Context context, int requestType, String url, String params,final String appId,final String requestLoginType) {
        // A null header sid makes requestBindAccount sign the request with the device id and the
        // cached token.
        requestBindAccount(context,requestType,url,params,appId,requestLoginType,null);
    }

    @Override
    public void requestBindAccount(final Context context, final int requestType, String urlString, String params, final String appId, final String requestLoginType, String headSid) {
        // An empty URL or a null context returns without any callback, so the caller hears
        // nothing.
        if(TextUtils.isEmpty(urlString) || context == null){
            return;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        if (LoginUtils2.isNetworkConnected(context)) {
            // Runs before the try block, so an exception while building the body leaves this
            // method instead of being reported as 0x44B.
            String bodyString = buildRequestBody(context,  params, requestType);
            byte[] body = bodyString.getBytes();
            int errorCode =0;
            byte[] temp = null;
            try {
                URL url = new URL(urlString);
                // 返回码为 -1 时等待后重试一次
                for(int count = 0;count < 2;count++){
                    if(connection != null){
                        connection.disconnect();
                    }
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                    connection.setRequestProperty("appid",appId);
                    // With a header sid the signature is an HMAC of that sid keyed by the app
                    // salt, the same pair LoginResultParser stores as head sid and sig after a
                    // login. Without one, the device id and cached token are sent.
                    if(TextUtils.isEmpty(headSid)){
                        connection.setRequestProperty("sid",LoginUtils2.getDeviceId());
                        connection.setRequestProperty("sig",LoginUtils2.getCachedToken());
                    }else {
                        connection.setRequestProperty("sid",headSid);
                        connection.setRequestProperty("sig",LoginUtils2.hmacBase64(headSid,LoginSDK.getAppSalt()));
                    }

                    String net_uid = DeviceInfoHelper.getUserId();
                    if (net_uid != null) {
                        connection.setRequestProperty(DeviceInfoHelper.deviceFingerprintKey, net_uid);
                    }

                    OutputStream os = connection.getOutputStream();
                    os.write(body);
                    os.flush();
                    os.close();
                    // For an HTTP error status getInputStream throws, so the catch reports 0x44B
                    // while errorCode still holds 0 from before the first attempt, or -1 from an
                    // earlier attempt.
                    InputStream is = connection.getInputStream();
                    temp = LoginUtils2.readStreamToBytes(is);
                    // The code is read after the body. -1 means the response was not valid HTTP,
                    // and that triggers the single retry.
                    errorCode = connection.getResponseCode();
                    if(errorCode != -1){
                        break;
                    }else {
                        SystemClock.sleep(sleepIntervalMs);
                    }
                }
                if(listener != null){
                    listener.onResponse(requestType,errorCode, LoginUtils2.toUtf8String(temp),requestLoginType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(listener != null){
                    listener.onResponse(0x44B,errorCode,"",requestLoginType);
                }
            } finally {
                if(connection != null){
                    connection.disconnect();
                }
            }

        } else {
            if(listener != null){
                // -0x64 is -100, the code the listener gets when no network is connected; no
                // connection is attempted.
                listener.onResponse(0x44B,-0x64,"",requestLoginType);
            }
        }
    }
    /**
     * 如为绑定请求则需要提供现有用户身份信息
     */
    private String buildRequestBody(Context context,  String bodyString, int requestType) {
        // For a bind, the stored login user's sso token is appended:
        // "token=abc&plat=18&extra=getuser" becomes "token=abc&plat=18&extra=getuser&sso_token=T".
        // A stored login user must exist, because getLoginUserInfo() is dereferenced. Other types
        // return the params unchanged.
        if (LoginHandler.TYPE_BIND_THIRD_PARTY == requestType) {
            bodyString = bodyString + "&";
            bodyString += String.format("sso_token=%s", UserInfoStore.getInstance(context).getLoginUserInfo().getToken());
        }
        return bodyString;
    }

    /**
     * 注销
     * @param appId
     * @param urlString
     * @param userInfoBean
     */
    @Override
    public void fetchUserInfo(String appId, String urlString, UserInfoBean userInfoBean){
        // An empty URL returns quietly, with no report.
        if(TextUtils.isEmpty(urlString)){
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            connection.setRequestProperty("appid",appId);
            connection.setRequestProperty("sid", LoginUtils2.getDeviceId());
            connection.setRequestProperty("sig", LoginUtils2.getCachedToken());
            // getResponseCode both sends the GET and waits for the status. The body is never read,
            // and only the code reaches the listener, as type 0x44C with empty strings.
            int errorCode = connection.getResponseCode();
            if(listener != null){
                listener.onResponse(0x44C,errorCode,"","");
            }

        } catch (Exception e) {
            // A failure is only printed; the listener is not told.
            e.printStackTrace();
        } finally {
            if(connection != null){
                connection.disconnect();
            }
        }

    }

    /**
     * Implemented by LoginHandler, which switches on the first argument. 0x44B marks a failed or
     * offline request and 0x44C a logout result.
     */
    public interface ResponseListener {

        /**
         *
         * @param loginMethod    请求类型
         * @param errorCode 返回结果中的http 状态值
         * @param mess string message
         * @param loginSource 第三方登录类型值
         */
        void onResponse(int loginMethod, int errorCode, String mess, String loginSource);

    }




}
