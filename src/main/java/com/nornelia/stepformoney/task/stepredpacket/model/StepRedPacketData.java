/*
 * Mutable holder for one screen's step count, displayed coin total and packet list.
 */
package com.nornelia.stepformoney.task.stepredpacket.model;

import java.util.List;

public class StepRedPacketData {
    public int stepCount = 0;
    public int showCoin = 0;
    public List<RedPacketInfo> packets;
}
