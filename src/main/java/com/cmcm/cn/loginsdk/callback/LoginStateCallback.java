package com.cmcm.cn.loginsdk.callback;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

/**
 * Outcome of a login, bind or send-code request. Called on the thread that ran the request.
 */
public interface LoginStateCallback {
    void onSuccess(UserInfoBean userInfo);

    void onError(int errorCode, String message);
}
