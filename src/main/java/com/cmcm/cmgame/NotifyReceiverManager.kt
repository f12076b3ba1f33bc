/*
 * Holds at most one local broadcast receiver for "cmgamesdk_notifychange" intents. Registering
 * first unregisters the previous receiver, and unregistering does nothing when none is held. Both
 * calls use the AppGlobals app context, so they must run after GameSdk.init has set it.
 */
package com.cmcm.cmgame

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.cmcm.cmgame.util.AppGlobals

internal object NotifyReceiverManager {
    private var notifyReceiver: BroadcastReceiver? = null

    /** 最近玩过的游戏变化时（"cmgamesdk_notifychange"）通知 receiver，只保留一个 */
    fun registerNotifyReceiver(receiver: BroadcastReceiver) {
        unregisterNotifyReceiver()
        notifyReceiver = receiver
        LocalBroadcastManager.getInstance(AppGlobals.getAppContext())
            .registerReceiver(receiver, IntentFilter("cmgamesdk_notifychange"))
    }

    fun unregisterNotifyReceiver() {
        if (notifyReceiver != null) {
            val instance = LocalBroadcastManager.getInstance(AppGlobals.getAppContext())
            instance.unregisterReceiver(notifyReceiver!!)
            notifyReceiver = null
        }
    }
}
