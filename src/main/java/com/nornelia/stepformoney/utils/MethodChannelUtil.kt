/*
 * Serves the "pedometer/util" Flutter method channel with helpers for daily sign-in and coin
 * reward dialogs. register installs StepMethodCallHandler, and the helpers below read the cached
 * sign record JSON, copy it into TodaySignVo items and either hand them to a runnable on the UI
 * thread or reply to Flutter through sendUIthread. doTodaySign finds the record for the given day
 * and posts a sign-in request whose SignInCallback gets the same Result. ResultWrap guards a
 * Result against IllegalStateException and reports it together with the replies kept in one map
 * shared by all wrappers.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import com.nornelia.stepformoney.PreferenceStore
import com.nornelia.stepformoney.model.ToDaySignRecordVo
import com.nornelia.stepformoney.model.TodaySignVo
import com.nornelia.stepformoney.report.CrashReport2
import com.nornelia.stepformoney.utils.coin.CoinDialogListenerImpl
import com.nornelia.stepformoney.utils.net.ApiClient
import com.cmcm.stimulate.report.quzouzou_coin_result
import com.google.gson.Gson
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import okhttp3.Callback

class MethodChannelUtil {
    companion object {
        /**
         * Flutter pairs the two sides of a MethodChannel by name, so this string must equal the
         * channel name used on the Dart side.
         */
        private val CHANNEL = "pedometer/util"
        private val OPEN_SOURCE_SETTINGS:Byte = 1
        private val OPEN_SOURCE_TODAY:Byte = 2

        @JvmStatic
        fun register(view: FlutterView,context: Activity){
            // The FlutterView acts as the binary messenger; the handler keeps both the activity
            // and the view for its calls.
            val channel = MethodChannel(view,CHANNEL)
            channel.setMethodCallHandler(StepMethodCallHandler(context,view))
        }

        /**
         * 主线程显示toast
         */
        internal fun showToastInMainThread(context: Activity,content:String){
            // runOnUiThread runs the runnable at once when already on the UI thread and posts it
            // otherwise.
            context.runOnUiThread(ToastRunnable(context, content))
        }

        /**
         * Replies do_sign=true and show_sign=false when the cache is empty or holds no records;
         * otherwise the converted list goes to SignRecordRunnable on the UI thread.
         */
        internal fun showAutoSignDialog(context: Activity,result: MethodChannel.Result,arguments: HashMap<String, Any>){
            val map = HashMap<String, Any>()
            // Stays -1 when the caller sends no "index" key; a value that is not an Int makes the
            // cast throw ClassCastException.
            var index = -1
            if (arguments?.containsKey("index") == true){
                index = (arguments["index"] as Int)
            }
            //get cache
            val mCache = PreferenceStore.getTodaySignCache(context)
            //判断本地是否有ToDaySignVo记录
            if (!mCache.isNullOrEmpty()){
                // Gson throws on malformed JSON, so a broken cache string ends this call with an
                // exception rather than a reply.
                val toDaySignRecordVo = formatTodaySignVo(mCache)
                val signRecordListVo = ArrayList<TodaySignVo>()
                // Copies each record with day becoming date and coin becoming value; status and
                // bonus keep their names.
                for (i in 0 until  toDaySignRecordVo.record_list.size){
                    val todaySignVo = TodaySignVo()
                    todaySignVo.status = toDaySignRecordVo.record_list[i].status
                    todaySignVo.bonus = toDaySignRecordVo.record_list[i].bonus
                    todaySignVo.date = toDaySignRecordVo.record_list[i].day
                    todaySignVo.value = toDaySignRecordVo.record_list[i].coin
                    signRecordListVo.add(todaySignVo)
                }
                if (signRecordListVo.isNotEmpty()){
                    // Each value is wrapped in a Ref holder before being passed, and the empty map
                    // is what the runnable later fills.
                    context.runOnUiThread(SignRecordRunnable(arguments,context, Ref.ObjectRef<ArrayList<TodaySignVo>>().apply { element = signRecordListVo },
                            Ref.ObjectRef<ToDaySignRecordVo>().apply { element = toDaySignRecordVo }, Ref.IntRef().apply { element = index },
                            Ref.ObjectRef<HashMap<String, Any>>().apply { element = map }, result))
                }else{
                    map["do_sign"] = true
                    map["show_sign"] = false
                    sendUIthread(context, result, map)
                }
            }else{
                map["do_sign"] = true
                map["show_sign"] = false
                sendUIthread(context, result, map)
            }
        }

        /**
         * 当天没签到，申请签到
         */
        internal fun doTodaySign(context: Activity,voList: ToDaySignRecordVo,result: MethodChannel.Result,resultArguments: HashMap<String, Any>,timstamp:String){
            // timstamp must be epoch milliseconds as a decimal string; anything else makes toLong
            // throw NumberFormatException.
            val date = DateUtil.formatMillis(timstamp.toLong(),"yyyy-MM-dd")
            val signRecordListVo = ArrayList<TodaySignVo>()
            for (i in 0 until  voList.record_list.size){
                val todaySignVo = TodaySignVo()
                todaySignVo.status = voList.record_list[i].status
                todaySignVo.bonus = voList.record_list[i].bonus
                todaySignVo.date = voList.record_list[i].day
                todaySignVo.value = voList.record_list[i].coin
                signRecordListVo.add(todaySignVo)
            }
            // Index is the record's position in the list, passed on to the sign-in callback.
            var index = 0
            for (todaySignVo in signRecordListVo){
                Logger.logMessage("签到相关---index=$index")
                // Stops at the first record whose date equals the formatted day, so at most one
                // request is sent; if the records hold days A, B, C and today is B, only index 1
                // is requested. With no match no request is made and nothing replies here.
                if (checkDoSign(date, todaySignVo, context, resultArguments, result, voList, index)) {
                    break
                }
                index++
            }
        }

        /**
         * 日期与当天一致时发起签到请求，返回是否一致
         */
        private fun checkDoSign(dateTime: String?,todaySign: TodaySignVo,context: Activity,resultArguments: HashMap<String, Any>,result: MethodChannel.Result,voList: ToDaySignRecordVo,index:Int):Boolean{
            // Plain string equality, so the date format of the records must match the "yyyy-MM-dd"
            // pattern used by the caller.
            if (dateTime == todaySign.date) {
                val date = todaySign.date
                val param = HashMap<String, Any>()
                param["day"] = date
                // The request body carries only the matched day; the callback gets the original
                // arguments, result, record set and index.
                ApiClient.instance.post3("/3/api/sign_in/sign_in", context, true, param, true, SignInCallback(resultArguments, context, result, voList,index,param))
            }
            return dateTime == todaySign.date
        }

        /**
         * 将json字符串转换成实体TodaySignRecordVo
         */
        internal fun formatTodaySignVo(json: String): ToDaySignRecordVo {
            // A new Gson is built on each call.
            val gson = Gson()
            return gson.fromJson(json, ToDaySignRecordVo::class.java)
        }

        /**
         * 请求签到记录
         */
        internal fun requestSignList(context: Activity,callback: Callback){
            val doSignRequest = ApiClient.instance
            // Passes null as the parameter map, so the list request carries no arguments.
            doSignRequest.post3("/3/api/sign_in/list", context, true, null, true,callback)
        }

        /**
         * 精准成程 双倍弹窗
         */
        internal fun showDoubleDialog(context: Activity,coin:Int,totalCoin:Int,exRate:Int,uuid:String,timestamp:String,resultArguments: HashMap<String, Any>,result: MethodChannel.Result,oemActive:Boolean,extraUuid:String,v2Reqeuest:Boolean){
            val loadHelper = AdRewardHelper()
            // The Result is handed only to the listener, so this method itself never replies to
            // Flutter.
            loadHelper.showEarnCoinDialog2(context,coin,totalCoin,exRate,oemActive,CoinDialogListenerImpl(context,uuid,resultArguments,result,exRate,extraUuid,timestamp,v2Reqeuest))
        }

        /**
         * 精准成程 原弹窗
         */
        internal fun showCoin(context: Activity,coin:Int,totalCoin:Int,exRate:Int,result: MethodChannel.Result,resultArguments: HashMap<String, Any>,oemActive:Boolean){
            quzouzou_coin_result().setReport(3,1)
            // Like showDoubleDialog, the reply is left to the listener that receives the result.
            AdRewardHelper().showCoinDialog302(context,coin,totalCoin,exRate,oemActive,CoinDialogResultListener(resultArguments,context,result))
        }

        /**
         * 主线程发送map回执
         */
        internal fun sendUIthread(context: Activity,result: MethodChannel.Result,arguments: HashMap<String, Any>){
            // Map reply overload; both overloads move the reply onto the UI thread.
            context.runOnUiThread(MapResultRunnable(result,arguments))
        }

        /**
         * 主线程发送boolean回执
         */
        internal fun sendUIthread(context: Activity,result: MethodChannel.Result,resultValue:Boolean){
            context.runOnUiThread(BooleanResultRunnable(result,resultValue))
        }
    }

    /**
     * Delegates each reply to the wrapped Result, recording what was sent under the method name.
     */
    class ResultWrap(private val result: MethodChannel.Result,private val method: String) :MethodChannel.Result{
        companion object{
            /**
             * Static, so the record is shared by every wrapper; weak keys let replied results be
             * collected, and since WeakReference keeps identity equality, each reply adds a new
             * entry.
             */
            private var mResultRecord = HashMap<WeakReference<MethodChannel.Result>,String>()
        }
        override fun notImplemented() {
            // Flutter throws IllegalStateException when a Result is replied to a second time; the
            // wrapper reports it instead of crashing.
            try {
                result.notImplemented()
                record("notImplemented")
            } catch (e: IllegalStateException) {
                // Lists earlier replies recorded for the same Result next to the rejected one.
                CrashReport2().submit(e.toString()+",old:${getRecordMethod()},new:$method(notImplemented)", "MethodChannelUtil#ResultWrap")
            }
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            try {
                result.error(errorCode, errorMessage, errorDetails)
                record("$errorCode:$errorMessage")
            } catch (e: IllegalStateException) {
                CrashReport2().submit(e.toString()+",old:${getRecordMethod()},new:$method($errorCode:$errorMessage)", "MethodChannelUtil#ResultWrap")
            }
        }

        override fun success(p0: Any?) {
            try {
                result.success(p0)
                record(p0.toString())
            } catch (e: IllegalStateException) {
                CrashReport2().submit(e.toString()+",old:${getRecordMethod()},new:$method($p0)","MethodChannelUtil#ResultWrap")
            }
        }

        /**
         * Joins with trailing spaces every recorded label whose reference still points to this
         * wrapper's Result; cleared references are skipped, and the result is "" when none match.
         */
        private fun getRecordMethod():String{
            var method = ""
            for ((wr,m) in mResultRecord){
                val res = wr.get()
                if (res != null && res == result){
                    method += "$m "
                }
            }
            return method
        }
        private fun record(msg:String){
            // Pruning starts at 64 entries: with 10 references cleared, 54 are kept and the new
            // one makes 55.
            if (mResultRecord.size >= 64){
                //清理已经回收的记录
                val recordTemp = HashMap<WeakReference<MethodChannel.Result>,String>()
                for ((wr,m) in mResultRecord){
                    val res = wr.get()
                    if (res != null){
                        recordTemp[wr] = m
                        if (res == result){
                            // A live earlier entry for the same Result is reported here, even
                            // though that earlier reply raised no exception.
                            CrashReport2().submit("old:$m,new:$method($msg)","MethodChannelUtil#ResultWrap#Submited")
                        }
                    }
                }
                recordTemp[WeakReference(result)] ="$method($msg)"
                mResultRecord = recordTemp
            }else{
                // Below the limit the entry is added without pruning.
                mResultRecord[WeakReference(result)] ="$method($msg)"
            }
        }
    }
}
