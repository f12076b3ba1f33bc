/*
 * Reacts to a coin dialog's button callbacks. Ad, close and more-task clicks each send a report
 * pair, while dismiss and double clicks do nothing. Only the more-task click answers the pending
 * Flutter call, sending back the shared map.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import com.cmcm.stimulate.report.quzouzou_coin_result
import com.cmcm.stimulate.video.CoinDialogListener
import io.flutter.plugin.common.MethodChannel

class CoinDialogResultListener(
    private val map: HashMap<String, Any>,
    private val activity: Activity,
    private val result: MethodChannel.Result,
) : CoinDialogListener {
    override fun onAdClick() {
        quzouzou_coin_result().setReport(3, 6)
    }

    override fun onDismiss() {

    }

    override fun onClickCloseBtn() {
        quzouzou_coin_result().setReport(3, 3)
    }

    override fun onClickDoubleBtn() {
    }

    override fun onClickMoreTaskBtn() {
        quzouzou_coin_result().setReport(3, 4)
        // Writes into the caller's map itself, replacing any earlier result entry before it is
        // sent.
        map["result"] = 300
        // Flutter replies must be made on the main thread, so the reply is posted to the UI
        // thread.
        activity.runOnUiThread { result.success(map) }
    }
}
