/*
 * A broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored; it also
 * holds a step-sync type string constant.
 */
package com.cmcm.stimulate.withdrawcash.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BrocastMiniProgram extends BroadcastReceiver {
    public static final String TYPE_SYNC_STEP = "miniprogram_sync_step";

    public BrocastMiniProgram() {
    }

    public void onReceive(Context context, Intent intent) {
    }
}
