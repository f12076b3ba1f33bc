// Stand-in for the Ximalaya open SDK's bought status of one album or track.
package com.ximalaya.ting.android.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;

public class BoughtStatu {
    @SerializedName("id")
    private long id;
    @SerializedName("has_bought")
    private boolean hasBought;

    public long getId() { return id; }
    public boolean isHasBought() { return hasBought; }
}
