/*
 * One packet as returned in the progress list. Gson fills the public fields from the server's
 * snake_case keys through the SerializedName annotations, and the dialog reads the id and step
 * count through the getters.
 */
package com.nornelia.stepformoney.task.stepredpacket.model;

import com.google.gson.annotations.SerializedName;

public class RedPacketInfo {
    @SerializedName("red_packet_id")
    public int redPacketId;
    @SerializedName("step_count")
    public int stepCount;
    @SerializedName("coin")
    public int coin;
    /**
     * Kept as the raw server value; nothing shown here interprets it.
     */
    @SerializedName("red_packet_status")
    public int status;

    public int getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(int red_packet_id) {
        this.redPacketId = red_packet_id;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int step_count) {
        this.stepCount = step_count;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
