package com.cmcm.cn.loginsdk.login;

import android.content.Context;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.ThreadPools;

/**
 * Phone + verification code login for LoginSDK.getPhone(); the result is saved.
 */
public class PhoneCodeLogin<T> implements LoginStrategy<T> {
    @Override
    public void login(Context context, final String code, final String mode, final LoginStateCallback callback) {
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LoginSDK.getInstance().phoneCodeLoginFromCloud(mode,
                        String.format("name=%s&code=%s", LoginSDK.getPhone(), code), callback);
            }
        });
    }
}
