package com.cmcm.stimulate.video;

import com.cmcm.ad.loader.reward.api.RewardShowListener;

/**
 * A reward-video listener of the step red packet, which is also told when the user cancels the video.
 */
public abstract class StepPacketAdVideoListener extends RewardShowListener {

    public void onAdCancel() {
    }
}
