/*
 * Holds an invite-friends red-envelope reply: a status code, a message, and coin and total_coin
 * strings. The fields declared mid-class still start null, and code starts at 0.
 */
package com.nornelia.stepformoney.model;

public class InviteFriendsRedEnvelopeCoinInfo {
    private int code;
    private String coin;

    public int getCode() {
        return code;
    }

    public String getCoin() {
        return coin;
    }

    public String getMsg() {
        return msg;
    }

    public String getTotal_coin() {
        return total_coin;
    }

    private String msg;
    private String total_coin;

    public void setCode(int code){
        this.code = code;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    public void setTotal_coin(String total_coin) {
        this.total_coin = total_coin;
    }
}
