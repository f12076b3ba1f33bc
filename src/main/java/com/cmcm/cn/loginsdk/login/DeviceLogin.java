package com.cmcm.cn.loginsdk.login;

import android.content.Context;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.ThreadPools;

/**
 * Device register ("96") or device login ("95") with the device key as name.
 */
public class DeviceLogin<T> implements LoginStrategy<T> {
    @Override
    public void login(Context context, final String token, final String mode, final LoginStateCallback callback) {
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LoginSDK.getInstance().loginDeviceFromCloud(mode, String.format("name=%s", token), callback);
            }
        });
    }
}
