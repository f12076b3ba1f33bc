/*
 * Retrofit declaration of two coin POST calls that each send a raw RequestBody and a fixed
 * cache_holder header. The int version fills the path, so version 2 targets /2/api/coin/add.
 */
package com.cmcm.stimulate.video;

import android.support.annotation.Keep;

import com.telbenex.common.http.model.ApiResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Keep
public interface KTypeEarnCoinApi {

    @Headers("cache_holder:36000")
    @POST("/{version}/api/coin/apply_add")
    Call<ApiResponse<ApplyAddCoinBean>> applyAddCoin(@Body RequestBody request, @Path("version") int version);

    @Headers("cache_holder:36000")
    @POST("/{version}/api/coin/add")
    Call<ApiResponse<AddCoinBean>> addCoin(@Body RequestBody request, @Path("version") int version);
}
