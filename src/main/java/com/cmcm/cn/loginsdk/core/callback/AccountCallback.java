/*
 * Callback through which an account flow reports its outcome: cancellation, integer failure and
 * message codes, status transitions, and success with user data and a progress dialog.
 */
package com.cmcm.cn.loginsdk.core.callback;

import android.app.ProgressDialog;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

public interface AccountCallback {
    void onCancel();
    void onFailure(int errCode);
    void onStatusChanged(int oldStatus, int newStatus, byte flagRemindType);
    void onMessage(int result, int errCode, String errMsg);
    void onSuccess(UserInfoBean userInfoBean,ProgressDialog progresser,boolean shouldReturn);
    void onFinish();
    void onCode(int errCode);
}
