/*
 * Holds the result of submitting an invitation code: a status code, a message, and coin amounts
 * kept as strings. Unset fields stay 0 or null, and total_coin is exposed through the TotalCoin
 * accessors.
 */
package com.nornelia.stepformoney.model;

public class InvitationCodeSubmitInfo {
    private int code;
    private String msg;
    private String coin;
    private String total_coin;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setTotalCoin(String total_coin) {
        this.total_coin = total_coin;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCoin() {
        return coin;
    }

    public String getTotalCoin() {
        return total_coin;
    }
}
