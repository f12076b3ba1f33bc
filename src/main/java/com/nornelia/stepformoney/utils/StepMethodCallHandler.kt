package com.nornelia.stepformoney.utils

import android.app.Activity
import com.nornelia.stepformoney.PreferenceStore
import com.nornelia.stepformoney.exchangecoin.CoinResultActivity
import com.nornelia.stepformoney.utils.coin.StepExchangeHandler
import com.nornelia.stepformoney.model.TodaySignVo
import com.nornelia.stepformoney.task.stepcompetition.RedPacketManager
import com.nornelia.stepformoney.view.SevenDayRewardDialog
import com.nornelia.stepformoney.view.sign.SignDialog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The "pedometer/util" handler: daily sign-in (list, sign, the sign dialog), the coin dialogs
 * (plain and doubled) and the small utilities the Dart pages call. Every reply goes through
 * MethodChannelUtil.ResultWrap.
 */
class StepMethodCallHandler(private val context: Activity, private val view: FlutterView) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, methodResult: MethodChannel.Result) {
        val result = MethodChannelUtil.ResultWrap(methodResult, call.method)
        val arguments = HashMap<String, Any>()
        val args = call.arguments
        if (args is Map<*, *>) {
            for ((k, v) in args) {
                if (k != null && v != null) arguments[k.toString()] = v
            }
        }
        when (call.method) {
            "showToast" -> {
                MethodChannelUtil.showToastInMainThread(context, arguments["content"]?.toString() ?: "")
                result.success(true)
            }
            // the seven-day list: cached for the sign dialog and handed to Flutter as it came
            "getSignList" -> MethodChannelUtil.requestSignList(context, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    context.runOnUiThread { result.error("-1", e.toString(), null) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    if (response.isSuccessful && !body.isNullOrEmpty()) {
                        PreferenceStore.setTodaySignCache(context, body)
                        context.runOnUiThread { result.success(body) }
                    } else {
                        context.runOnUiThread { result.error(response.code().toString(), body, null) }
                    }
                }
            })
            "isTodaySigned" -> result.success(PreferenceStore.isTodaySigned(context))
            // today's sign-in against the cached list; SignInCallback replies
            "doSign" -> {
                val cache = PreferenceStore.getTodaySignCache(context)
                if (cache.isNullOrEmpty()) {
                    result.error("-2", "no sign list", null)
                } else {
                    val vo = MethodChannelUtil.formatTodaySignVo(cache)
                    val timestamp = arguments["timestamp"]?.toString() ?: vo.timstamp ?: System.currentTimeMillis().toString()
                    MethodChannelUtil.doTodaySign(context, vo, result, arguments, timestamp)
                }
            }
            "showAutoSignDialog" -> {
                if (PreferenceStore.canShowAutoSign(context)) {
                    MethodChannelUtil.showAutoSignDialog(context, result, arguments)
                } else {
                    arguments["do_sign"] = false
                    arguments["show_sign"] = false
                    MethodChannelUtil.sendUIthread(context, result, arguments)
                }
            }
            // the sign dialog over the cached list, opened from the sign entry of a page
            "showSignDialog" -> {
                val cache = PreferenceStore.getTodaySignCache(context)
                if (cache.isNullOrEmpty()) {
                    result.success(false)
                } else {
                    val vo = MethodChannelUtil.formatTodaySignVo(cache)
                    val list = ArrayList<TodaySignVo>()
                    for (r in vo.record_list) {
                        val todaySignVo = TodaySignVo()
                        todaySignVo.status = r.status
                        todaySignVo.bonus = r.bonus
                        todaySignVo.date = r.day
                        todaySignVo.value = r.coin
                        list.add(todaySignVo)
                    }
                    val entry = (arguments["entry"] as? Number)?.toByte() ?: 2
                    context.runOnUiThread {
                        SignDialog(context, list, vo.timstamp ?: System.currentTimeMillis().toString(), entry)
                        result.success(true)
                    }
                }
            }
            "showSevenDayReward" -> context.runOnUiThread {
                SevenDayRewardDialog(context, arguments["coin"]?.toString() ?: "0").show()
                result.success(true)
            }
            "showCoinDialog" -> context.runOnUiThread {
                MethodChannelUtil.showCoin(context, intArg(arguments, "coin"), intArg(arguments, "totalCoin"),
                        intArg(arguments, "exRate"), result, arguments, arguments["oemActive"] == true)
            }
            "showDoubleCoinDialog" -> context.runOnUiThread {
                MethodChannelUtil.showDoubleDialog(context, intArg(arguments, "coin"), intArg(arguments, "totalCoin"),
                        intArg(arguments, "exRate"), arguments["uuid"]?.toString() ?: "",
                        arguments["timestamp"]?.toString() ?: "", arguments, result, arguments["oemActive"] == true,
                        arguments["extraUuid"]?.toString() ?: "", arguments["v2Request"] != false)
            }
            // the coin result screen after a step exchange: the coins, the balance and the tasks to earn more
            "showCoinResult" -> {
                CoinResultActivity.start(context, intArg(arguments, "totalCoin"), intArg(arguments, "coin"),
                        intArg(arguments, "exRate"), arguments["oemActive"] == true,
                        intArg(arguments, "activeValue"), intArg(arguments, "activeAddition"))
                result.success(true)
            }
            // the step exchange's daily limit: a reward video lifts it (StepExchangeHandler answers 1, else 0)
            "showStepExchangeLimitDialog" -> context.runOnUiThread {
                AdRewardHelper().showStepExchangeLimitDialog(context, arguments["desc"]?.toString() ?: "",
                        StepExchangeHandler(context, intArg(arguments, "scene"), result))
            }
            "showRewardRedPacket" -> RedPacketManager.getInstance().showRewardPacketIfNeeded(context, result)
            "getClipboardText" -> result.success(ClipboardHelper.getClipboardText(context) ?: "")
            else -> result.notImplemented()
        }
    }

    private fun intArg(arguments: HashMap<String, Any>, key: String): Int {
        val v = arguments[key]
        return when (v) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: 0
            else -> 0
        }
    }
}
