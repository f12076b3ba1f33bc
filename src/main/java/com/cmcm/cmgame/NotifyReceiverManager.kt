package com.cmcm.cmgame

import android.content.BroadcastReceiver
import android.support.v4.content.LocalBroadcastManager
import com.cmcm.cmgame.util.AppGlobals

internal object NotifyReceiverManager {
    private var notifyReceiver: BroadcastReceiver? = null

    fun unregisterNotifyReceiver() {
        // Does nothing when no receiver is held; clearing it keeps a second call from
        // unregistering twice.
        if (notifyReceiver != null) {
            val instance = LocalBroadcastManager.getInstance(AppGlobals.getAppContext())
            instance.unregisterReceiver(notifyReceiver!!)
            notifyReceiver = null
        }
    }
}
