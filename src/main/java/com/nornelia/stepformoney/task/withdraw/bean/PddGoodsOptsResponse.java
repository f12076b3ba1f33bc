/*
 * Maps a JSON reply whose goods_opt_get_response object holds a goods_opt_list array onto a list
 * of PddGoodsOpt, on top of whatever BaseResponse carries.
 */
package com.nornelia.stepformoney.task.withdraw.bean;

import com.nornelia.stepformoney.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PddGoodsOptsResponse extends BaseResponse{
    @SerializedName("goods_opt_get_response")
    private GoodsOptGetResponse goodsOptGetResponse;

    public GoodsOptGetResponse getGoodsOptGetResponse() {
        return goodsOptGetResponse;
    }

    public void setGoodsOptGetResponse(GoodsOptGetResponse goodsOptGetResponse) {
        this.goodsOptGetResponse = goodsOptGetResponse;
    }

    /**
     * Non-static inner class, so building one by hand needs an enclosing instance, as in
     * response.new GoodsOptGetResponse().
     */
    public class GoodsOptGetResponse {
        @SerializedName("goods_opt_list")
        private List<PddGoodsOpt> goodsOptList;

        public List<PddGoodsOpt> getGoodsOptList() {
            return goodsOptList;
        }

        public void setGoodsOptList(List<PddGoodsOpt> goodsOptList) {
            this.goodsOptList = goodsOptList;
        }
    }
}
