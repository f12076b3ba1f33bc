package com.cmcm.stimulate.giftad;

/**
 * One withdrawal record: date, amount in hundredths, status ("1" pending, "2" paid, "3" failed).
 */
public class WithDrawData {
    private String date;
    private String amount;
    private String statu;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatu() {
        return statu;
    }
}
