/*
 * Fetches the earn-coin dialog's task list over HTTP and reports the result to a RequestInterface
 * callback. requestTaskInfo starts BaseBusinessModel's common request flow and passes itself as
 * the RequestCommCallback, whose request and error overrides follow. request posts the body with
 * Retrofit through HttpManager, and the answer is mapped to onSuccess or onError. Set the callback
 * before starting a request, because a null callback drops every result.
 */
package com.cmcm.stimulate.dialog.model;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cmcm.stimulate.dialog.api.TypeEarnCoinDialogApi;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.common.BaseBusinessModel;
import com.telbenex.common.http.HttpManager;

import okhttp3.RequestBody;

/**
 * 功能: 金币弹窗任务列表Model层
 */
public class TypeEarnCoinDialogTaskModel extends BaseBusinessModel implements BaseBusinessModel.RequestCommCallback {

    private static final String REQUEST_URL = "/5/api/task/list";
    /**
     * Read when each result arrives rather than captured at request time, so replacing it
     * mid-request redirects that request's outcome.
     */
    private RequestInterface<TypeEarnCoinDialogTaskBean> mCallback;

    public void setCallback(RequestInterface<TypeEarnCoinDialogTaskBean> callback) {
        this.mCallback = callback;
    }

    /**
     * 请求任务列表信息
     *
     * @param context 上下文
     */
    public void requestTaskInfo(Context context) {
        parseCommParameter(context);
        requestCommon(context, this);
    }

    @Override
    public void request(RequestBody body) {
        Call<TypeEarnCoinDialogTaskBean> call = HttpManager.getInstance()
                .createService(TypeEarnCoinDialogApi.class)
                .requestTaskInfo("https://api.example" + REQUEST_URL, body);
        HttpManager.getInstance().enqueue(call, new Callback<TypeEarnCoinDialogTaskBean>() {
            @Override
            public void onResponse(@NonNull Call<TypeEarnCoinDialogTaskBean> call, @NonNull Response<TypeEarnCoinDialogTaskBean> response) {
                TypeEarnCoinDialogTaskBean responseBody = response.body();
                // Success needs both a parsed body and a body code of 0. For example, a body with
                // code 3 reports onError(3, its msg), while a response with no body reports the
                // HTTP status code and message instead.
                if (responseBody != null && responseBody.code == 0) {
                    if (mCallback != null) {
                        mCallback.onSuccess(response.body());
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(
                                responseBody != null ? responseBody.code : response.code()
                                , responseBody != null ? responseBody.msg : response.message());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<TypeEarnCoinDialogTaskBean> call, @NonNull Throwable throwable) {
                if (mCallback != null) {
                    // The same -100001 code is used by error() below, which passes a null message
                    // instead of the throwable's.
                    mCallback.onError(-100001
                            , throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void error() {
        if (mCallback != null) {
            mCallback.onError(-100001, null);
        }
    }

}
