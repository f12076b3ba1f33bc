package com.cmcm.onews.task.bean;

/**
 * Answer of redpacket/open: the coins this red packet gave and the user's total.
 */
public class OpenRedBean {
    private int code;
    private String msg;
    private int coin;
    private int total_coin;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCoin() {
        return coin;
    }

    public int getTotal_coin() {
        return total_coin;
    }
}
