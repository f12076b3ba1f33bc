/*
 * A Retrofit endpoint that POSTs a RequestBody to a URL given per call and returns a call for
 * TypeEarnCoinDialogTaskBean.
 */
package com.cmcm.stimulate.dialog.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;

import okhttp3.RequestBody;

public interface TypeEarnCoinDialogApi {
    @POST
    Call<TypeEarnCoinDialogTaskBean> requestTaskInfo(@Url String url, @Body RequestBody body);
}
