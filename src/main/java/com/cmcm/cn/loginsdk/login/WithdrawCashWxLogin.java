package com.cmcm.cn.loginsdk.login;

import android.content.Context;

import com.cmcm.cn.loginsdk.LoginConstants;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.ThreadPools;

/**
 * WeChat login for cash withdrawal (v4 third_login); the result is not saved. token is the WeChat auth code; it is sent with the WeChat plat.
 */
public class WithdrawCashWxLogin<T> implements LoginStrategy<T> {
    @Override
    public void login(Context context, final String code, String originData, final LoginStateCallback callback) {
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LoginSDK.getInstance().withdrawCashWXLoginFromCloud(LoginConstants.PLATFORM_CODE, code, callback);
            }
        });
    }
}
