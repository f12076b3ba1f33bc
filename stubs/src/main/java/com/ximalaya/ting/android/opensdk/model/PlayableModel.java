// Stand-in for the Ximalaya open SDK's playable item (track, radio, schedule).
package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class PlayableModel {
    @SerializedName("id")
    protected long dataId;
    @SerializedName("kind")
    protected String kind;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayableModel && ((PlayableModel) o).dataId == dataId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(dataId);
    }
}
