package com.cmcm.stimulate.dialog.api;

import c.Call;
import c.c.Body;
import c.c.o;
import c.c.Url;

import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;

import okhttp3.RequestBody;

/**
 * The full URL and the request body are supplied on each call.
 */
public interface TypeEarnCoinDialogApi {
    @o
    Call<TypeEarnCoinDialogTaskBean> requestTaskInfo(@Url String url, @Body RequestBody body);
}
