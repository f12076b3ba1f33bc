/*
 * Detects Home key presses by listening for the close-system-dialogs broadcast. Only broadcasts
 * whose reason extra is "homekey" are passed to the one listener. Callers set the listener, call
 * registerReceiver, and later call unregisterReceiver. The inner receiver sends each broadcast to
 * execReceive.
 */
package com.cmcm.cmgame.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class HomeListenManager(context: Context) {

    private var context: Context? = null
    /**
     * A single receiver instance is kept so that unregisterReceiver removes the same object
     * registerReceiver added.
     */
    private val homeBtnReceiver = HomeBtnReceiver()
    private var onHomeBtnPressListener: OnHomeBtnPressListener? = null

    companion object {
        const val SYSTEM_DIALOG_REASON_KEY = "reason"
        const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
    }

    init {
        this.context = context;
    }

    fun registerReceiver() {
        if (context != null) {
            context?.registerReceiver(homeBtnReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    fun setOnHomeBtnPressListener(onHomeBtnPressListener: OnHomeBtnPressListener) {
        this.onHomeBtnPressListener = onHomeBtnPressListener
    }

    fun unregisterReceiver() {
        if (context != null) {
            context!!.unregisterReceiver(homeBtnReceiver);
        }
    }

    private fun execReceive(intent: Intent?) {
        if (intent != null) {
            // Broadcasts with another reason, or no reason, are ignored. A Home press that arrives
            // before a listener is set is dropped.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action
                    && SYSTEM_DIALOG_REASON_HOME_KEY == intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)) {
                if (onHomeBtnPressListener != null) onHomeBtnPressListener!!.onHomeBtnPress()
            }
        }
    }

    inner class HomeBtnReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            execReceive(intent)
        }
    }

    public interface  OnHomeBtnPressListener {
        fun onHomeBtnPress();
    }

}
