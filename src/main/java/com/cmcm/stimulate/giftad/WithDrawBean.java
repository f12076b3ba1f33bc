/*
 * Holds withdrawal data: two float values that start at 0 and a list of WithDrawConfig entries
 * that stays null until a setter fills it.
 */
package com.cmcm.stimulate.giftad;

import java.util.ArrayList;

public class WithDrawBean {


    /**
     * 可提现金币数
     */
    private float total_coin = 0;

    /**
     * 美金的金币数
     */
    private float exchange_rate = 0;

    /**
     * 提现配置
     */
    private ArrayList<WithDrawConfig> withDrawConfigs;

    public float getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(float total_coin) {
        this.total_coin = total_coin;
    }

    public float getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(float exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public ArrayList<WithDrawConfig> getWithDrawConfigs() {
        return withDrawConfigs;
    }

    public void setWithDrawConfigs(ArrayList<WithDrawConfig> withDrawConfigs) {
        this.withDrawConfigs = withDrawConfigs;
    }
}
