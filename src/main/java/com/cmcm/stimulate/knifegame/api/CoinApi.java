/*
 * Declares the Retrofit endpoint that posts a prepared request body to the fly-knife add-coin path
 * and returns a Response2-wrapped KnifeGameAddCoinBean.
 */
package com.cmcm.stimulate.knifegame.api;

import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.telbenex.common.http.model.Response2;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CoinApi {

    @Headers("cache_holder:36000")
    @POST("/1/api/fly_knife/add_coin")
    Call<Response2<KnifeGameAddCoinBean>> addCoin(@Body RequestBody body);
}
