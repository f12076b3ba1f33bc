/*
 * Data record for one ranking row. Gson fills rank, avatar, username and coin from the JSON keys
 * named in the annotations. moneyNum has no annotation; the ranking fragment sets it on the
 * placeholder rows it builds by hand, together with a placeholder username and zero coins.
 */
package com.nornelia.stepformoney.task.gamelist.model;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏排名排行 item类
 */

public class GameRankingUserItem {

    @SerializedName("rank")
    private int rank;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("username")
    private String username;

    @SerializedName("coin")
    private int coin;

    /**
     * Prize label text such as ￥500, shown per row; placeholders get it from their position in the
     * list.
     */
    private String moneyNum;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * Lists all five fields, for logging.
     */
    @Override
    public String toString() {
        return "GameRankingUserItem{" +
                "rank=" + rank +
                ", avatar='" + avatar + '\'' +
                ", username='" + username + '\'' +
                ", coin=" + coin +
                ", moneyNum='" + moneyNum + '\'' +
                '}';
    }
}
