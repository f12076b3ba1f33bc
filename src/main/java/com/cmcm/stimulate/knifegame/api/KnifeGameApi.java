/*
 * Retrofit endpoints for the knife game. One POSTs a raw body to start a round, and the other
 * POSTs one to add coins, each returning its bean inside an ApiResponse.
 */
package com.cmcm.stimulate.knifegame.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.telbenex.common.http.model.ApiResponse;

import okhttp3.RequestBody;

public interface KnifeGameApi {


  /**
   * @description :开始游戏
   */
  @Headers("cache_holder:36000")
  @POST("/5/api/fly_knife/start")
  Call<ApiResponse<KnifeGameStartBean>> gameStart(@Body RequestBody body);

  /**
   * @description :增量获取金币
   */
  @Headers("cache_holder:36000")
  @POST("/5/api/fly_knife/add_coin")
  Call<ApiResponse<KnifeGameAddCoinBean>> gameAddCoin(@Body RequestBody body);

}
