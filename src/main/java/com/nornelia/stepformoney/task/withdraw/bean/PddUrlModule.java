package com.nornelia.stepformoney.task.withdraw.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of /4/api/cash_with/pdd/url_generate: the promotion links of one goods item.
 */
public class PddUrlModule {
    private int code;
    private String msg;
    @SerializedName("goods_promotion_url_generate_response")
    private UrlGenerateResponse urlGenerateResponse;

    public int getCode() {
        return code;
    }

    public UrlGenerateResponse getUrlGenerateResponse() {
        return urlGenerateResponse;
    }

    public static class UrlGenerateResponse {
        @SerializedName("goods_promotion_url_list")
        private List<Url> urls;

        public List<Url> getUrls() {
            return urls;
        }
    }

    public static class Url {
        private String url;
        @SerializedName("mobile_url")
        private String mobileUrl;

        public String getUrl() {
            return url;
        }

        public String getMobileUrl() {
            return mobileUrl;
        }
    }
}
