package com.nornelia.stepformoney.task.channel

import android.app.Activity
import com.cmcm.stepformoney.business.duiba.login.DuibaLoginManager
import com.nornelia.activevalue.ActiveValueHelper
import com.nornelia.stepformoney.task.stepcompetition.StepCompetitionWebViewActivity
import com.nornelia.stepformoney.utils.ActionDispatcher
import com.nornelia.stepformoney.utils.MethodChannelUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

/**
 * The "cmcm/task" channel of the task page: a task's action code goes to ActionDispatcher, which
 * opens its screen or flow; the share/click/open counters of TaskConstants are kept here and the
 * active-value tasks they complete are reported.
 */
class TaskChannelMethodUtil {
    companion object {
        private const val CHANNEL = "cmcm/task"

        @JvmStatic
        fun register(view: FlutterView, activity: Activity) {
            MethodChannel(view, CHANNEL).setMethodCallHandler { call, result ->
                onMethodCall(activity, call, MethodChannelUtil.ResultWrap(result, call.method))
            }
        }

        private fun onMethodCall(activity: Activity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "dispatchAction" -> {
                    val code = call.argument<Any>("code")?.toString() ?: ""
                    ActionDispatcher.dispatchAction(activity, code,
                            string(call, "actionValue1"), string(call, "actionValue2"),
                            string(call, "actionValue3"), string(call, "actionValue4"),
                            int(call, "coins"), string(call, "appId"), result,
                            int(call, "everyCoins"), int(call, "threadCode"))
                    // only the news code answers from the dispatcher
                    if (code != ActionDispatcher.code58) {
                        result.success(true)
                    }
                }
                // the step competition's H5 page (its "client" bridge answers the page)
                "openStepCompetition" -> {
                    StepCompetitionWebViewActivity.start(string(call, "uniqCode"), string(call, "url"), string(call, "idFrom"))
                    result.success(true)
                }
                // the Duiba coin shop, logged in as the app's user (or as a visitor)
                "openDuibaShop" -> {
                    DuibaLoginManager.getInstance().openShopLogin()
                    result.success(true)
                }
                "isSpecialAction" -> result.success(ActionDispatcher.isSpecialAction(call.argument<Any>("code")?.toString()))
                // a finished share, click or open: the first of a day also counts for task 184
                "reportTask" -> {
                    val taskId = call.argument<Any>("taskId")?.toString() ?: ""
                    when (taskId.toIntOrNull()) {
                        TaskConstants.CODE_27 -> count(activity, taskId, TaskConstants.shareCount++)
                        TaskConstants.CODE_26 -> count(activity, taskId, TaskConstants.openCount++)
                        TaskConstants.CODE_170 -> count(activity, taskId, TaskConstants.clickCount++)
                        else -> ActiveValueHelper.reportTask(activity, taskId)
                    }
                    result.success(true)
                }
                "taskCounts" -> result.success(hashMapOf("shareCount" to TaskConstants.shareCount,
                        "clickCount" to TaskConstants.clickCount, "openCount" to TaskConstants.openCount))
                else -> result.notImplemented()
            }
        }

        private fun count(activity: Activity, taskId: String, before: Int) {
            ActiveValueHelper.reportTask(activity, taskId)
            if (before == 0) {
                ActiveValueHelper.reportTask(activity, "184")
            }
        }

        private fun string(call: MethodCall, key: String): String = call.argument<Any>(key)?.toString() ?: ""

        private fun int(call: MethodCall, key: String): Int {
            val v = call.argument<Any>(key)
            return when (v) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: 0
                else -> 0
            }
        }
    }
}
