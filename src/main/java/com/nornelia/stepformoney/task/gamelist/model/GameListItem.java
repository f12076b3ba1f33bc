/*
 * Data record for one coin-history entry as read by Gson. title, date and coin map to JSON keys of
 * the same names. detail has no annotation, so Gson's default naming matches it by its field name.
 */
package com.nornelia.stepformoney.task.gamelist.model;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏列表item类
 */

public class GameListItem {

    private String detail;

    @SerializedName("title")
    private String title;

    @SerializedName("date")
    private String date;

    @SerializedName("coin")
    private int coin;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
