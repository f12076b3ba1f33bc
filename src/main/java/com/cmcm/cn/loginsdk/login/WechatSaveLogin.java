package com.cmcm.cn.loginsdk.login;

import android.content.Context;

import com.cmcm.cn.loginsdk.LoginConstants;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.ThreadPools;

/**
 * WeChat login whose result is saved (v6 third_login). token is the WeChat auth code; it is sent with the WeChat plat.
 */
public class WechatSaveLogin<T> implements LoginStrategy<T> {
    @Override
    public void login(Context context, final String code, String originData, final LoginStateCallback callback) {
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LoginSDK.getInstance().wechatLoginFromCloud(LoginConstants.PLATFORM_CODE, code, callback);
            }
        });
    }
}
