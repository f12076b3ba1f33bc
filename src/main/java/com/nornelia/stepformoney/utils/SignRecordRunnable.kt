/*
 * Shows a sign-in dialog, credits the coin at the stored index, records today's sign-in in
 * preferences, then replies to Flutter with flags added to a shared result map. Its inputs sit in
 * Ref holders, so it reads whatever the caller last stored there when it runs.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import com.nornelia.stepformoney.PreferenceStore
import com.nornelia.stepformoney.model.ToDaySignRecordVo
import com.nornelia.stepformoney.model.TodaySignVo
import com.nornelia.stepformoney.view.sign.SignDialog
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

internal class SignRecordRunnable(
    private val map: HashMap<String, Any>,
    private val activity: Activity,
    private val signListList: Ref.ObjectRef<ArrayList<TodaySignVo>>,
    private val todaySingRecord: Ref.ObjectRef<ToDaySignRecordVo>,
    private val signIndex: Ref.IntRef,
    private val resultData: Ref.ObjectRef<HashMap<String, Any>>,
    private val result: MethodChannel.Result,
) : Runnable {
    override fun run() {
        var doubleSign = false
        var bonus = "0"

        // The bonus and double flag are taken only when both keys exist; otherwise "0" and false
        // apply. A value of the wrong type makes the cast throw.
        if (map.containsKey("bonus")) {
            if (map.containsKey("finished")) {
                bonus = map["bonus"] as String
                doubleSign = map["finished"] as Boolean
            }
        }

        var signDialog =
            SignDialog(
                activity,
                signListList.element,
                todaySingRecord.element.timstamp,
                1
            )
        signDialog.signCoinAt(signIndex.element, bonus, doubleSign)
        // Preferences change only after the dialog call returns without throwing: today is marked
        // signed and auto sign display is turned off.
        PreferenceStore.markTodaySigned(activity)
        PreferenceStore.setCanShowAutoSign(activity, false)
        resultData.element.put("do_sign", true)
        resultData.element.put("show_sign", true)
        // The helper sends the same shared map, so the reply carries both new flags.
        MethodChannelUtil.sendUIthread(activity, result, resultData.element)
    }
}
