/*
 * Declares the login network operations together with the shared endpoints, result codes, retry
 * settings and request templates they use; every field is implicitly public static final.
 */
package com.cmcm.cn.loginsdk.net;

import android.content.Context;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

public interface LoginApi {

    int bindConflictCode = 1100;
    int bindFailCode = 1099;

    /**
     * Retry count and the pause between retries in milliseconds (2 * 1000 = 2000).
     */
    int maxRetries = 4;
    int sleepIntervalMs = 2 * 1000;
    String xproxyBaseUrl = "https://proxy.example";
    String xproxyV6BaseUrl = "https://proxy.example/6/cgi/";
    /**
     * Full URLs built by appending a versioned path to the proxy base; the bare paths below carry
     * no host.
     */
    String deviceRegisterUrl = xproxyBaseUrl + "/4/cgi/device_register";
    String deviceLoginUrl = xproxyBaseUrl + "/4/cgi/device_login";
    String thirdBindPath = "/4/cgi/third_bind";
    String thirdLoginPathV4 = "/4/cgi/third_login";
    String thirdLoginPathV6 = "/6/cgi/third_login";
    String coinMallBaseUrl = "https://mall.example";
    String appApiBaseUrl = "https://api-app.example";
    String logoutPath = "/4/cgi/logout";
    String bindMultiplePath  = "/6/cgi/bind_multiple";
    String codeLoginAction = "code_login";
    String sendCodeAction = "send_code";
    String accessTokenPath = "/4/cgi/access_token";
    /**
     * Format templates where each %s is filled in order; for example,
     * String.format(nameCodeParams, a, b) gives name=a&code=b.
     */
    String typeNameParam = "type=1&name=%s";
    String nameParam = "name=%s";
    String nameCodeParams = "name=%s&code=%s";
    String codeParam = "code=%s";
    String tokenParam = "token=%s";
    String accessTokenParam = "token_dst=%s&extra=getaccess";
    String appIdKey = "appid";
    String sidKey = "sid";
    String sigKey = "sig";
    /**
     * These start with & or ? so they can be appended directly to an existing parameter string or
     * URL.
     */
    String platParam = "&plat=%s";
    String extraGetUserParam = "&extra=getuser";
    String ssoTokenQuery = "?sso_token=%s";
    String ssoTokenParam = "sso_token=%s";
    String contentTypeHeader = "Content-Type";
    String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";

    void fetchUserInfo(String baseUrl, String sessionToken, UserInfoBean userInfo);
    void requestLogin(Context context, int loginType, String baseUrl, String params, String dataKey, String sessionToken);
    void requestBindAccount(Context context, int loginType, String baseUrl, String params, String dataKey, String sessionToken, String accessToken);
}
