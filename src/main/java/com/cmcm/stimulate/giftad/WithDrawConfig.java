package com.cmcm.stimulate.giftad;

/**
 * One withdrawal option: money in hundredths of a yuan, and the discount applied to its coin price.
 */
public class WithDrawConfig {
    private float money;
    private float discount;
    private transient boolean select;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
