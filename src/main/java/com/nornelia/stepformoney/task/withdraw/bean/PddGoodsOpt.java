package com.nornelia.stepformoney.task.withdraw.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One goods category (tab) of the PDD goods screen.
 */
public class PddGoodsOpt {
    @SerializedName("opt_id")
    private int optId;
    @SerializedName("opt_name")
    private String optName;

    public int getOptId() {
        return optId;
    }

    public String getOptName() {
        return optName;
    }
}
