/*
 * Connects the Flutter MethodChannel "pedometer/sport" to local run-history storage, history
 * upload and the sport screens. register installs one handler that picks a branch by method name.
 * The query branches read RunCacheStore using the logged-in account id and post their replies
 * through the Activity's UI thread. The upload, insert and navigation branches call success(true)
 * directly, without runOnUiThread. Before use, uploadHistory and gotoHistorySportDetail set a
 * RunRemoteRepository on ServiceManager if it has no service yet.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import com.nornelia.stepformoney.activity.ResultActivity
import com.nornelia.stepformoney.activity.SportsActivity
import com.nornelia.stepformoney.cache.NetRunHistory
import com.nornelia.stepformoney.cache.RunCacheStore
import com.nornelia.stepformoney.cache.RunHistory
import com.nornelia.stepformoney.cache.RunHistoryManager
import com.nornelia.stepformoney.sport2.ServiceManager
import com.nornelia.stepformoney.utils.net.RunRemoteRepository
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore
import com.google.gson.Gson
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

/**
 * 处理运动(pedometer/sport)通道的一些方法
 *
 */
class SportChannelMethodUtil {
    companion object {
        private const val CHANNEL = "pedometer/sport"
        /**
         * Returns the stored login's accountId, or an empty string when there is no login info;
         * every query below is keyed by this value.
         */
        private fun getUserAccountID(activity: Activity): String {
            val loginBean = UserInfoStore.getInstance(activity).loginUserInfo
            var accountId: String = ""
            if (loginBean != null) {
                accountId = loginBean.accountId
            }
            return accountId
        }

        private fun handleQueryHistory(
            activity: Activity,
            historylist: List<RunHistory>,
            result: MethodChannelUtil.ResultWrap
        ) {
            // An empty list is sent as an empty string rather than as a JSON array, so the Dart
            // side must read "" as no history.
            if (historylist != null && !historylist.isEmpty()) {
                val jsonHistory = Gson().toJson(historylist)
                sendSuccessToUIThread(activity, result, jsonHistory)
            } else {
                sendSuccessToUIThread(activity, result, "")
            }
        }

        private fun sendFailToUIThread(
            activity: Activity,
            result: MethodChannelUtil.ResultWrap
        ) {
            // Fails with a null error code, message and details, posted to the UI thread like the
            // success replies.
            activity.runOnUiThread { result.error(null, null, null) }
        }

        private fun sendSuccessToUIThread(
            activity: Activity,
            result: MethodChannelUtil.ResultWrap,
            data: Any
        ) {
            // Posting through runOnUiThread means the reply is delivered on the main thread,
            // whichever thread called this.
            activity.runOnUiThread {
                result.success(data)
            }
        }

        /**
         * The given Activity is used for every store query, every reply posted to the UI thread
         * and every screen launch made by this channel.
         */
        fun register(view: FlutterView, context: Activity) {

            val channel = MethodChannel(view, CHANNEL)
            channel.setMethodCallHandler { call, methodResult ->
                val result = MethodChannelUtil.ResultWrap(methodResult, call.method)
                if (call.method == "getAllLocalHistory") {
                    //获取本地所有数据（包括已上传和未上传）
                    val type = call.arguments as Int
                    // The Int argument is passed on as the type filter for queryHistoryByStatus.
                    val historyList = RunCacheStore.getInstance()
                        .queryHistoryByStatus(context, type, getUserAccountID(context))
                    handleQueryHistory(context, historyList, result)
                } else if (call.method == "getUnUploadHistory") {
                    //获取本地所有未上传数据
                    val type = call.arguments as Int
                    val historyList = RunCacheStore.getInstance()
                        .queryLocalHistory(context, type, getUserAccountID(context))
                    handleQueryHistory(context, historyList, result)

                } else if (call.method == "getUnUploadHistorySum") {
                    //获取本地未同步数据统计和未上传的记录条数
                    val type = call.arguments as Int
                    val ret = RunCacheStore.getInstance()
                        .queryRunTotals(context, type, getUserAccountID(context))
                    val data: HashMap<String, Any> = HashMap()
                    // The totals must hold exactly two entries, distance first and run time
                    // second; null or any other size returns an error and leaves the handler
                    // through the labeled return.
                    if (ret == null || ret.size != 2) {
                        sendFailToUIThread(context, result)
                        return@setMethodCallHandler
                    }
                    data["distance"] = ret[0]
                    data["run_time"] = ret[1]
                    // num runs the same query as getUnUploadHistory, so three pending records give
                    // num 3.
                    data["num"] = RunCacheStore.getInstance()
                        .queryLocalHistory(context, type, getUserAccountID(context)).size
                    sendSuccessToUIThread(context, result, data)

                } else if (call.method == "uploadHistory") {
                    if (ServiceManager.getInstance()
                            .getService() == null
                    ) ServiceManager.getInstance()
                        .setService(RunRemoteRepository())
                    val type = call.arguments as Int
                    // success(true) is sent as soon as uploadLocalHistory returns, whatever that
                    // call did.
                    RunHistoryManager.getInstance().uploadLocalHistory(context, type, 2)
                    result.success(true)

                } else if (call.method == "insertHistory2Local") {
                    //将服务器数据插入到本地
                    val arguments = call.arguments as HashMap<String, Any>
                    // The map must carry an Int "type" and a String "historyJson"; a missing key
                    // or a wrong type throws on the cast.
                    val type = arguments["type"] as Int
                    val historyJson = arguments["historyJson"] as String
                    val history = Gson().fromJson(
                        historyJson,
                        NetRunHistory::class.java
                    )
                    // If the JSON parses to null or has no user_list or list, the safe calls pass
                    // null to saveRemoteHistories.
                    RunCacheStore.getInstance()
                        .saveRemoteHistories(context, history?.user_list?.list, getUserAccountID(context), type)
                    result.success(true)
                } else if (call.method == "gotoHistorySportDetail") {
                    // Same lazy service setup as uploadHistory, done before the result screen is
                    // opened.
                    if (ServiceManager.getInstance()
                            .getService() == null
                    ) ServiceManager.getInstance()
                        .setService(RunRemoteRepository())
                    //跳转到历史运动详情
                    val historyMap = call.arguments as HashMap<String, Any>
                    val type = historyMap["type"] as Int
                    val unionKey = historyMap["unionKey"] as String
                    ResultActivity.startResult(context,type,true,unionKey)
                    result.success(true)
                } else if (call.method == "startSport") {
                    // 开始户外运动，参数为运动类型
                    SportsActivity.start(context, call.arguments as Int)
                    result.success(true)
                } else {
                    // Any method name not matched above is reported as not implemented.
                    result.notImplemented()
                }
            }
        }
    }
}
