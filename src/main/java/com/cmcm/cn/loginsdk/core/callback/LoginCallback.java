/*
 * Slimmer login callback than AccountCallback. Errors carry a text result, and onCode takes a byte
 * code instead of an int.
 */
package com.cmcm.cn.loginsdk.core.callback;

import android.app.ProgressDialog;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

public interface LoginCallback {
    void onCancel();
    void onError(int errCode,String result);
    void onSuccess(UserInfoBean userInfoBean,ProgressDialog progresser,boolean shouldReturn);
    void onCode(byte errCode);
}
