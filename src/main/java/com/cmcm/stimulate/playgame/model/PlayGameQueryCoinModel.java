/*
 * Holds an ad name and a coin amount as two strings, with plain getters and setters and no
 * conversion of either value.
 */
package com.cmcm.stimulate.playgame.model;

public class PlayGameQueryCoinModel {
    private String adName ;
    private String coin ;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
