/*
 * Holds fixed values the login SDK reads as static fields: WeChat login settings, a mini program
 * id, broadcast action names, a platform code, SDK version code and name, a debug flag and a build
 * type string.
 */
package com.cmcm.cn.loginsdk;

/**
 * Declared final, so it cannot be subclassed; every member is a public static final constant.
 */
public final class LoginConstants {
    public static final String SDK_PACKAGE = "com.cmcm.cn.loginsdk";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String WECHAT_SCOPE = "snsapi_userinfo";
    public static final String WECHAT_LOGIN_CODE_ACTION = "zouduoduo_wechat_login_code";

    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    public static final String AUTH_RECEIVER_ACTION = "com.zouduoduo.anum.ui.requestAuth.receiver";

    public static final String MINI_PROGRAM_RECEIVER_ACTION = "com.zouduoduo.reciver.miniprogram";

    public static final String PLATFORM_CODE = "13";

    public static final int SDK_VERSION_CODE = 101000;
    public static final String SDK_VERSION_NAME = "1.10.0";

    public static final String DEFAULT_EXTRA = "";

    public static final boolean DEBUG_MODE = false;

    public static final String BUILD_TYPE = "release";

    public static final String ANUM_AUTH_EVENT = "zouduoduo_anum_login_auth";

}
