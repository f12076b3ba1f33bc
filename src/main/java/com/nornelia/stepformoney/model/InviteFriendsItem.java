/*
 * Holds one invited friend's status and coin string, plus a UI flag that marks whether its
 * animation is running.
 */
package com.nornelia.stepformoney.model;

public class InviteFriendsItem {

    private int status;
    private String coin;

    public int getStatus() {
        return status;
    }

    public String getCoin() {
        return coin;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public boolean isExecutingAnimation() {
        return isExecutingAnimation;
    }

    public void setExecutingAnimation(boolean executingAnimation) {
        isExecutingAnimation = executingAnimation;
    }

    /**
     * Declared after its accessors; defaults to false until setExecutingAnimation is called.
     */
    private boolean isExecutingAnimation;

}
