package com.cmcm.stimulate.cointurntable;

/**
 * A lucky-wheel result the H5 page hands over: code 0 means a win of coin coins of the given type.
 */
public class CoinTurntableBean {
    private int code;
    private int coin;
    private int type;

    public int getCode() {
        return code;
    }

    public int getCoin() {
        return coin;
    }

    public int getType() {
        return type;
    }
}
