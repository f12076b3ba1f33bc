package com.cmcm.stimulate.knifegame.api;

import c.b_2;
import c.c.a_2;
import c.c.k;
import c.c.o;

import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.telbenex.common.http.model.ApiResponse;

import okhttp3.RequestBody;

public interface KnifeGameApi {


  /**
   * @description :开始游戏
   */
  @k(do__2 = "cache_holder:36000")
  @o(do__2 = "/5/api/fly_knife/start")
  b_2<ApiResponse<KnifeGameStartBean>> gameStart(@a_2 RequestBody body);

  /**
   * @description :增量获取金币
   */
  @k(do__2 = "cache_holder:36000")
  @o(do__2 = "/5/api/fly_knife/add_coin")
  b_2<ApiResponse<KnifeGameAddCoinBean>> gameAddCoin(@a_2 RequestBody body);

}
