package com.cmcm.stimulate.withdrawcash.wxapi;

import android.content.Context;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.d.WeChatLoginManager;

/**
 * WeChat authorisation for withdrawal, through the login SDK's WeChat sign-in.
 */
public class WechatWithdrawParams {

    private static final WechatWithdrawParams INSTANCE = new WechatWithdrawParams();

    public interface AuthCallback {
        void onResult(boolean isSuccess);
    }

    public static WechatWithdrawParams getInstance() {
        return INSTANCE;
    }

    /**
     * type is the WeChatLoginManager type; the callback gets whether WeChat authorised.
     */
    public void requestAuth(int type, Context context, boolean showToast, final AuthCallback callback) {
        WeChatLoginManager.getInstance().login(context, showToast, type, new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
