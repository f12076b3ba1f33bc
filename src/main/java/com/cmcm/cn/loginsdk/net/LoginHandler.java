/*
 * Turns login, bind, verification-code, device and access-token requests into form bodies and
 * endpoint URLs for a LoginApi, an HttpRequester that reports back to this object, and routes each
 * answer to LoginResultParser. The request type sent with each request decides, on return, which
 * parser runs and whether the resulting user is saved. loginByType and loginWithExtra store the
 * caller's LoginStateCallback first and then dispatch on a method code; obtainAccessToken stores a
 * separate token callback. Most requests run on the calling thread; only sending a code and the
 * two multi-account binds go through the thread pool.
 */
package com.cmcm.cn.loginsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.ThreadPools;
import com.cmcm.cn.loginsdk.login2.UserLoginHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @des:消息处理出口
 */
public class LoginHandler implements HttpRequester.ResponseListener {

    /**
     * Values 0x65 to 0x6B are request types echoed back to onResponse, while 0x6F to 0x75 below
     * are method codes that callers pass to loginByType or loginWithExtra. The two ranges, the
     * small type values and 0x44B do not overlap, so onResponse can tell every answer apart.
     */
    public static final int THIRD_LOGIN_A = 0x65; // 第三方登录(v4 接口), 结果不保存
    public static final int THIRD_LOGIN_B = 0x66; // 第三方登录, 结果保存
    public static final int THIRD_LOGIN_C = 0x67; // 第三方登录, 结果不保存
    public static final int CODE_LOGIN_A = 0x68;  // 验证码登录, 结果保存
    public static final int CODE_LOGIN_B = 0x69;  // 验证码登录, 结果不保存

    /**
     * LoginResultParser compares the status code with this value; any other status is reported as
     * "Internet" plus the code.
     */
    public static final int HTTP_OK = 200; //成功数据返回

    /**
     * 请求新的AccessToken
     */
    public static final int TYPE_ACCESS_TOKEN = 1;
    /**
     * 通用登录类型
     */
    public static final int TYPE_GENERIC_LOGIN = 0;
    /**
     * 绑定第三方
     */
    public static final int TYPE_BIND_THIRD_PARTY = 2;
    /**
     * 发送验证码
     */
    public static final int TYPE_SEND_CODE = 3;
    /**
     * 账号注销
     */
    public static final int TYPE_SIGN_OUT = 4;
    /**
     * 设备注册/登录
     */
    public static final int TYPE_DEVICE_LOGIN = 5;
    private static final boolean FLAG_DISABLED = false;

    /**
     * Method codes for loginByType. A to E select default login, login-or-bind, sending a code,
     * code login and device login.
     */
    public static final int LOGIN_METHOD_A = 0x0A;
    public static final int LOGIN_METHOD_B = 0x0B;
    public static final int LOGIN_METHOD_C = 0x0C;
    public static final int LOGIN_METHOD_D = 0x0D;
    public static final int LOGIN_METHOD_E = 0x0E;


    public static final int LOGIN_THIRD_PARTY_A = 0x6F; // 第三方登录, 对应 THIRD_LOGIN_A
    public static final int LOGIN_THIRD_PARTY_B = 0x70; // 第三方登录, 对应 THIRD_LOGIN_B
    public static final int LOGIN_THIRD_PARTY_C = 0x71; // 第三方登录, 对应 THIRD_LOGIN_C


    public static final int LOGIN_CODE_A = 0x72;  // 验证码登录, 对应 CODE_LOGIN_A
    public static final int LOGIN_CODE_B = 0x73;  // 验证码登录, 对应 CODE_LOGIN_B


    public static final int BIND_MULTIPLE_A = 0x74;          // 多账号关联, 对应 BIND_MULTIPLE_C
    public static final int BIND_MULTIPLE_B = 0x75;         //      多账号关联, 对应 BIND_MULTIPLE_D
    public static final int BIND_MULTIPLE_C = 0x6A;         // 多账号关联请求, 结果保存
    public static final int BIND_MULTIPLE_D = 0x6B;         // 多账号关联请求, 结果不保存

    /**
     * Stays null if the constructor got a null context, and then every request method returns
     * without sending anything or calling back.
     */
    private LoginApi requester;
    private Context context;

    /**
     * The handler holds the listener until the next request, so its answer reaches it even when
     * nothing else keeps it (a bind from a page or dialog). Each loginByType or loginWithExtra call
     * replaces the reference. The latest listener therefore also receives results of earlier
     * requests still in flight.
     */
    private AtomicReference<LoginStateCallback> callbackRef;
    /**
     * Set only by obtainAccessToken and replaced by each call; onResponse hands TYPE_ACCESS_TOKEN
     * answers to it.
     */
    private AccessTokenObtentionCallback tokenCallback;
    public LoginHandler(Context context){
        if (context == null){
            return ;
        }
        this.context = context;
        // The requester reports back into this handler's onResponse.
        requester = new HttpRequester(this);

    }

    /**
     * @param userInfoBean 当前登录的用户信息
     * @param listener 注销请求的回调
     */
    public void logout(UserInfoBean userInfoBean , HttpRequester.ResponseListener listener ){
        // Without a login token nothing happens, not even the local logout.
        if(userInfoBean == null || TextUtils.isEmpty(userInfoBean.getToken())){
            return;
        }
        // The local logout happens before the network call and does not depend on its outcome.
        UserLoginHelper.logout(context);
        // The token goes into the query string without URL encoding.
        String url = "https://api.login.example/4/cgi/logout" + String.format("?sso_token=%s", userInfoBean.getToken());
        // A separate requester is built so the result (type 0x44C, status code only) goes to the
        // given listener rather than to onResponse. It runs on the calling thread.
        HttpRequester httpRequester = new HttpRequester(listener);
        httpRequester.fetchUserInfo(LoginSDK.getAppId(),url,userInfoBean);





    }

    /**
     *
     * @param loginMethod  需要请求的关联接口
     * @param mode    登录类型标识
     * @param token   请求参数
     * @param plat    请求头中使用的 sid
     * @param listener 回调
     */
    public void loginWithExtra(int loginMethod, String mode, String token, String plat , LoginStateCallback listener){

        // Replaced before the switch, so even an unmatched method code swaps out the stored
        // callback.
        callbackRef = new AtomicReference<LoginStateCallback>(listener);
        switch (loginMethod){


            case BIND_MULTIPLE_A:
                // The arguments shift here: mode becomes the request's login type and plat becomes
                // the header sid used to sign the request.
                bindMultiple(token,mode,plat);
                break;
            case BIND_MULTIPLE_B:
                bindMultipleAlt(token,mode,plat);
                break;
            default:
        }



    }
    /**
     *
     * @param loginMethod  需要请求的登录/绑定接口
     * @param mode         登录类型标识, 同时作为请求的 plat
     * @param token        第三方的token值或请求参数
     * @param listener 回调
     */
    public void loginByType(int loginMethod, String mode, String token , LoginStateCallback listener){
        // As in loginWithExtra, the callback is swapped before dispatch, and an unknown code sends
        // nothing.
        callbackRef = new AtomicReference<LoginStateCallback>(listener);
        switch (loginMethod){
            case LOGIN_METHOD_A:
                loginWithDefault(token,mode);
                break;
            case LOGIN_METHOD_B:
                // With no stored login user this is an ordinary login. Otherwise it binds the new
                // account to the stored user, whose sso token the requester appends.
                if(LoginResultParser.isNotLoggedIn(context)){
                loginWithDefault(token,mode);
            }else{
                bindThirdParty(token,mode);
            }
                break;
            case LOGIN_METHOD_C:
                //手机号+验证码登录第一步
                sendVerifyCode(token,mode);
                break;
            case LOGIN_METHOD_D:
                //手机号+验证码登录第二步,
                codeLogin(token,mode);
                break;
            case LOGIN_METHOD_E:
                //设备注册或登录
                deviceLogin(token,mode);

                break;
            case LOGIN_THIRD_PARTY_A:
                loginWithThirdPartyA(token,mode);
                break;
            case LOGIN_THIRD_PARTY_B:
                loginWithThirdPartyB(token,mode);
                break;
            case LOGIN_THIRD_PARTY_C:
                loginWithThirdPartyC(token,mode);
                break;

            case LOGIN_CODE_A:
                codeLoginA(token, mode);
                break;
            case LOGIN_CODE_B:
                codeLoginB(token, mode);
                break;

            default:
        }

    }

    /**
     * 请求新的AccessToken
     * @param token token值
     */
    public void obtainAccessToken(final String token, AccessTokenObtentionCallback callback){
        // An empty token returns without calling the callback.
        if(TextUtils.isEmpty(token) ){
            return;
        }
        tokenCallback = callback;
        requestAccessToken(token);
    }

    /**
     * 默认为通用登录
     */
    private void loginWithDefault(String token, String plat) {
        if(requester == null){
            return;
        }

        // The token is URL encoded; plat is inserted as given. For example token "abc" and plat
        // "18" give "token=abc&plat=18&extra=getuser". A null token becomes the text "null".
        String param = String.format("token=%s", encodeParam(token))
                + String.format("&plat=%s", plat) + "&extra=getuser";
        // Saved on return, like THIRD_LOGIN_B, which uses the same URL and body.
        requester.requestLogin(
                context,
                TYPE_GENERIC_LOGIN,
                "https://api.login.example/6/cgi/third_login",
                param,
                LoginSDK.getAppId(),plat
        );
    }
    /**
     * Returns the UTF-8 form encoding: "a b&c" gives "a+b%26c", and null becomes "null". UTF-8 is
     * always supported, so the fallback that returns the raw text is not reached.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * 第三方登录(v4 接口)
     */
    private void loginWithThirdPartyA(String token, String plat) {
        if(requester == null){
            return;
        }
        // Same body as loginWithDefault, but sent to the v4 endpoint and not saved on return.
        String param = String.format("token=%s", encodeParam(token))
                + String.format("&plat=%s", plat) + "&extra=getuser";
        requester.requestLogin(
                context,
                THIRD_LOGIN_A,
                "https://api.login.example/4/cgi/third_login",
                param,
                LoginSDK.getAppId(),plat
        );

    }

    /**
     * 第三方登录
     */
    private void loginWithThirdPartyB(String token, String plat) {
        if(requester == null){
            return;
        }
        // Same URL and body as loginWithDefault; only the request type differs, and both results
        // are saved.
        String param = String.format("token=%s", encodeParam(token))
                + String.format("&plat=%s", plat) + "&extra=getuser";
        requester.requestLogin(
                context,
                THIRD_LOGIN_B,
                "https://api.login.example/6/cgi/third_login",
                param,
                LoginSDK.getAppId(),plat
        );

    }

    /**
     * 第三方登录
     */
    private void loginWithThirdPartyC(String token, String plat) {
        if(requester == null){
            return;
        }
        // Same as THIRD_LOGIN_B, except that the result is not saved.
        String param = String.format("token=%s", encodeParam(token))
                + String.format("&plat=%s", plat) + "&extra=getuser";
        requester.requestLogin(
                context,
                THIRD_LOGIN_C,
                "https://api.login.example/6/cgi/third_login",
                param,
                LoginSDK.getAppId(),plat
        );

    }

    /**
     * 验证码登录
     */
    private void codeLoginA(String token, String plat) {
        if(requester == null){
            return;
        }
        // Here token is a ready form body and is sent without encoding: token "a=1&b=2" is sent as
        // "a=1&b=2&extra=getuser". The result is saved.
        String param = token
                + "&extra=getuser";
        requester.requestLogin(
                context,
                CODE_LOGIN_A,
                "https://api.login.example/6/cgi/code_login",
                param,
                LoginSDK.getAppId(),
                plat
        );


    }

    /**
     * 验证码登录
     */
    private void codeLoginB(String token, String plat) {
        if(requester == null){
            return;
        }
        // Same body and URL as codeLoginA, but the result is not saved.
        String param =token
                + "&extra=getuser";
        requester.requestLogin(
                context,
                CODE_LOGIN_B,
                "https://api.login.example/6/cgi/code_login",
                param,
                LoginSDK.getAppId(),plat
        );

    }


    /**
     * Second step of code login for LOGIN_METHOD_D. It sends the generic type, so the user is
     * saved on return.
     */
    private void codeLogin(String token, String plat) {
        if(requester == null){
            return;
        }
        String param =token
                + "&extra=getuser";
        requester.requestLogin(
                context,
                TYPE_GENERIC_LOGIN,
                "https://api.login.example/6/cgi/code_login",
                param,
                LoginSDK.getAppId(),plat
        );
    }

    /**
     * Mode "96" registers the device and "95" logs it in. Any other mode sends nothing and leaves
     * the callback uncalled. mode must not be null, because equals is called on it. The answer
     * goes to parseAccountInfo, which does not save the user.
     */
    private void deviceLogin(String deviceFlag, String mode) {

        if (requester == null) {
            return;
        }
        if (mode.equals("96")) {
            requester.requestLogin(
                    context,
                    TYPE_DEVICE_LOGIN,
                    "https://api.login.example/4/cgi/device_register",
                    deviceFlag
                            + "&extra=getuser",
                    LoginSDK.getAppId(),
                    mode
            );
        } else if (mode.equals("95")) {
            requester.requestLogin(
                    context,
                    TYPE_DEVICE_LOGIN,
                    "https://api.login.example/4/cgi/device_login",
                    deviceFlag
                            + "&extra=getuser",
                    LoginSDK.getAppId(),
                    mode
            );
        }
    }

    /**
     * 绑定, 需要附加sso_token
     * @param token 第三方token
     * @param plat 需类型符号
     */
    private void bindThirdParty(final String token, final String plat) {
        // Same body as loginWithDefault. TYPE_BIND_THIRD_PARTY makes the requester append the
        // stored sso token, so a stored login user is needed, which loginByType checks first.
        if(requester == null){
            return;
        }
        String param = String.format("token=%s", encodeParam(token))
                + String.format("&plat=%s", plat) + "&extra=getuser";
        requester.requestLogin(
                context,
                TYPE_BIND_THIRD_PARTY,
                "https://api.login.example/4/cgi/third_bind",
                param,
                LoginSDK.getAppId(),plat
        );


    }

    /**
     * 仅用于生成access tokne
     * @param token token值
     */
    private void requestAccessToken(String token) {
        if(requester == null){
            return;
        }
        // Unlike the login bodies, the token is not URL encoded: "abc" gives "token=abc".
        String param = String.format("token=%s", token);
        requester.requestLogin(
                context,
                TYPE_ACCESS_TOKEN,
                "https://api.login.example/4/cgi/access_token",
                param,
                LoginSDK.getAppId(),
                null
        );

    }

    private void sendVerifyCode( final String token, final String plat) {
        // Runs on the thread pool, so this method returns before the request is sent, and token is
        // the whole body. onResponse ignores TYPE_SEND_CODE, so on success the callback hears
        // nothing; only a failure (0x44B) reaches its onError.
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(requester == null){
                    return;
                }
                requester.requestLogin(
                        context,
                        TYPE_SEND_CODE,
                        "https://api.login.example/6/cgi/send_code",
                        token,
                        LoginSDK.getAppId(),plat
                );
            }
        });

    }

    private void bindMultiple(final String token, final String plat, final String extra) {
        // Runs on the thread pool. extra becomes the header sid; if it is empty, the device id and
        // cached token sign the request instead. The result is saved on return.
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(requester == null){
                    return;
                }

                requester.requestBindAccount(
                        context,
                        BIND_MULTIPLE_C,
                        "https://api.login.example/6/cgi/bind_multiple",
                        token,
                        LoginSDK.getAppId(),plat,extra
                );
            }
        });

    }
    /**
     * Same as bindMultiple, but with BIND_MULTIPLE_D, so the result is not saved.
     */
    private void bindMultipleAlt(final String token, final String plat, final String extra) {
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(requester == null){
                    return;
                }

                requester.requestBindAccount(
                        context,
                        BIND_MULTIPLE_D,
                        "https://api.login.example/6/cgi/bind_multiple",
                        token,
                        LoginSDK.getAppId(),plat,extra
                );
            }
        });

    }

    @Override
    public void onResponse(int requestType, int errorCode, String sResult,String requestLoginType) {
        // Called on the thread that ran the request, which is a pool thread for the pooled
        // requests. The callback read here is the latest one stored, which may belong to a newer
        // request.
        switch (requestType) {
            // These types are parsed with saveInfo false: the user is passed to the callback but
            // not stored.
            case THIRD_LOGIN_A:
            case THIRD_LOGIN_C:
            case CODE_LOGIN_B:
            case BIND_MULTIPLE_D:
                if (callbackRef != null) {
                    LoginStateCallback callback = callbackRef.get();
                    LoginResultParser.parseLoginResult(context,requestType,errorCode, sResult,requestLoginType,callback,false);
                }
                break;

            // These types are parsed with saveInfo true: bind flags go to AppPreferences, and the
            // user goes to UserInfoStore after the callback.
            case TYPE_GENERIC_LOGIN:
            case TYPE_BIND_THIRD_PARTY:
            case THIRD_LOGIN_B:
            case CODE_LOGIN_A:
            case BIND_MULTIPLE_C:
                if (callbackRef != null) {
                    LoginStateCallback callback = callbackRef.get();
                    LoginResultParser.parseLoginResult(context,requestType, errorCode, sResult,requestLoginType,callback,true);
                }
                break;



            // A failed access-token request arrives as 0x44B instead, so it reaches the login
            // callback, not tokenCallback.
            case TYPE_ACCESS_TOKEN:
                if (tokenCallback != null) {
                    LoginResultParser.parseAccessToken(requestType, errorCode,sResult,tokenCallback);
                }
                break;

            // Parsed by parseAccountInfo, which only passes the user to the callback.
            case TYPE_DEVICE_LOGIN:
                if (callbackRef != null) {
                    LoginStateCallback callback = callbackRef.get();
                    LoginResultParser.parseAccountInfo(context, requestType, errorCode, sResult,requestLoginType, callback);
                }
                break;


            // Send-code results are dropped. Logout results come as 0x44C to the listener given to
            // logout, not here.
            case TYPE_SEND_CODE:
                break;
            case TYPE_SIGN_OUT:
                break;
            // 请求异常或无网络
            case 0x44B:
                // errorCode is -100 when offline, otherwise the last status code or 0, and sResult
                // is empty.
                if (callbackRef != null) {
                    LoginStateCallback callback = callbackRef.get();
                    if(callback != null ){
                        callback.onError(errorCode,sResult);
                    }
                }
                break;


        }

    }

    /**
     * 临时测试用数据
     * @return
     */
    private String buildSampleResponse() {
        return "{\n" +
                "\t\"data\": {\n" +
                "\t\t\"sid\": \"SID_PLACEHOLDER\",\n" +
                "\t\t\"sso_token\": \"SSO_TOKEN_PLACEHOLDER\",\n" +
                "\t\t\"expires_in\": 1519096598,\n" +
                "\t\t\"login_type\": \"18\",\n" +
                "\t\t\"extra\": {\n" +
                "\t\t\t\"bind_info\": [{\n" +
                "\t\t\t\t\"name\": \"cmcc\",\n" +
                "\t\t\t\t\"openid\": \"10000000000\",\n" +
                "\t\t\t\t\"plat\": \"18\"\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"user_info\": {\n" +
                "\t\t\t\t\"avatar\": \"\",\n" +
                "\t\t\t\t\"birthday\": \"\",\n" +
                "\t\t\t\t\"ctime\": \"1513847251\",\n" +
                "\t\t\t\t\"education\": \"0\",\n" +
                "\t\t\t\t\"email\": \"\",\n" +
                "\t\t\t\t\"mobile\": \"\",\n" +
                "\t\t\t\t\"name\": \"\",\n" +
                "\t\t\t\t\"remark\": \"\",\n" +
                "\t\t\t\t\"sign\": \"\",\n" +
                "\t\t\t\t\"access_token\": \"ACCESS_TOKEN_PLACEHOLDER\",\n" +
                "\t\t\t\t\"location\": \"\",\n" +
                "\t\t\t\t\"fullname\": \"\",\n" +
                "\t\t\t\t\"nickname\": \"user0000\",\n" +
                "\t\t\t\t\"open_id\": \"100000000000000000\",\n" +
                "\t\t\t\t\"gender\": \"0\",\n" +
                "\t\t\t\t\"has_pwd\": \"0\",\n" +
                "\t\t\t\t\"is_active\": false,\n" +
                "\t\t\t\t\"is_email\": false,\n" +
                "\t\t\t\t\"is_mobile\": false,\n" +
                "\t\t\t\t\"is_zombies\": false,\n" +
                "\t\t\t\t\"mcc\": \"0\",\n" +
                "\t\t\t\t\"profession\": \"0\"\n" +
                "\t\t\t}\n" +
                "\t\t}\n" +
                "\t},\n" +
                "\t\"ret\": 1\n" +
                "}";

    }

}
