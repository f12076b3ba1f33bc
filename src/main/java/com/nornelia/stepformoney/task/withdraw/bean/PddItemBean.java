/*
 * Holds one goods entry of a search result: name, thumbnail, shop name, id and two prices, each
 * filled from the JSON key in its @SerializedName.
 */
package com.nornelia.stepformoney.task.withdraw.bean;

import com.google.gson.annotations.SerializedName;

public class PddItemBean {
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("goods_thumbnail_url")
        private String goodsImageUrl;
        @SerializedName("mall_name")
        private String mallName;
        @SerializedName("goods_id")
        private String goodsId;
        /**
         * Both prices are whole numbers in long fields and are passed through unscaled; a key
         * missing from the JSON leaves the field at 0, while missing strings stay null.
         */
        @SerializedName("min_group_price")
        private long groupPrice;
        @SerializedName("min_normal_price")
        private long normalPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImageUrl() {
            return goodsImageUrl;
        }

        public void setGoodsImageUrl(String goodsImageUrl) {
            this.goodsImageUrl = goodsImageUrl;
        }

        public String getMallName() {
            return mallName;
        }

        public void setMallName(String mallName) {
            this.mallName = mallName;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public long getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(long groupPrice) {
            this.groupPrice = groupPrice;
        }

        public long getNormalPrice() {
            return normalPrice;
        }

        public void setNormalPrice(long normalPrice) {
            this.normalPrice = normalPrice;
        }
    }
