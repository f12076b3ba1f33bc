package com.cmcm.stimulate.playgame.model;

/**
 * One reward step of a game: its number, the event to reach, the money and unit it pays, and progress
 * ("任务可进行" while it can still be earned).
 */
public class PlayGameDetailAwardModel {
    private int num;
    private String event;
    private String money;
    private String unit;
    private String progress;

    public int getNum() {
        return num;
    }

    public String getEvent() {
        return event;
    }

    public String getMoney() {
        return money;
    }

    public String getUnit() {
        return unit;
    }

    public String getProgress() {
        return progress;
    }
}
