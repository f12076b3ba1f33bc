// Stand-in for the Ximalaya open SDK's bought status list.
package com.ximalaya.ting.android.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoughtStatuList {
    @SerializedName("data")
    private List<BoughtStatu> boughtStatuList;

    public List<BoughtStatu> getBoughtStatus() { return boughtStatuList; }
}
