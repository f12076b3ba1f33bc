/*
 * Holds a goods search reply: the top-level pid, code and msg keys map by field name, and the
 * goods_list array inside goods_search_response becomes a list of PddItemBean.
 */
package com.nornelia.stepformoney.task.withdraw.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PddListModule {
    private String pid;
    private int code;
    private String msg;
    @SerializedName("goods_search_response")
    private SearchResponse searchResponse;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SearchResponse getSearchResponse() {
        return searchResponse;
    }

    public void setSearchResponse(SearchResponse searchResponse) {
        this.searchResponse = searchResponse;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Non-static inner class; getList returns null, not an empty list, when goods_list is absent,
     * and creating one outside a parser needs an enclosing PddListModule instance.
     */
    public class SearchResponse {
        @SerializedName("goods_list")
        private List<PddItemBean> list;

        public List<PddItemBean> getList() {
            return list;
        }

        public void setList(List<PddItemBean> list) {
            this.list = list;
        }
    }
}
