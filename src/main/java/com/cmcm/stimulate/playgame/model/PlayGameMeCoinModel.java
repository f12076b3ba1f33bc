package com.cmcm.stimulate.playgame.model;

/**
 * The coins the user earned by playing games: today and in total. code 0 is success.
 */
public class PlayGameMeCoinModel {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String todayCoin;
        private String totalCoin;

        public String getTodayCoin() {
            return todayCoin;
        }

        public String getTotalCoin() {
            return totalCoin;
        }
    }
}
