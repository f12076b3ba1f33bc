package com.cmcm.stimulate.sleepearn.entity;

/**
 * /4/api/sleep/do with the end action: the coins the sleep earned (0 when it was too short).
 */
public class SleepResultEntity {
    private int code;
    private String msg;
    private int coin;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCoin() {
        return coin;
    }
}
