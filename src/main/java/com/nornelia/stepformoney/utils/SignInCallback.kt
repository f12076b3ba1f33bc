package com.nornelia.stepformoney.utils

import android.app.Activity
import com.google.gson.Gson
import com.nornelia.stepformoney.PreferenceStore
import com.nornelia.stepformoney.model.SignResponseVo
import com.nornelia.stepformoney.model.ToDaySignRecordVo
import com.nornelia.stepformoney.model.TodaySignVo
import io.flutter.plugin.common.MethodChannel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * The answer of today's sign-in (/3/api/sign_in/sign_in). On code 0 the day at index is stored as
 * signed in the cached list, the coins go into the reply, and the sign dialog opens on that day
 * (SignRecordRunnable answers Flutter). Any other answer replies do_sign false with the code.
 */
internal class SignInCallback(
    private val resultArguments: HashMap<String, Any>,
    private val activity: Activity,
    private val result: MethodChannel.Result,
    private val voList: ToDaySignRecordVo,
    private val index: Int,
    private val param: HashMap<String, Any>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        reply(-1, "network")
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body()?.string()
        val vo = try {
            Gson().fromJson(body, SignResponseVo::class.java)
        } catch (e: Exception) {
            null
        }
        if (!response.isSuccessful || vo == null) {
            reply(-1, "server")
            return
        }
        if (vo.code != 0) {
            if (vo.code == -12) {
                PreferenceStore.markTodaySigned(activity)
            }
            reply(vo.code, vo.msg ?: "")
            return
        }
        val record = voList.record_list[index]
        record.status = 3
        PreferenceStore.setTodaySignCache(activity, Gson().toJson(voList))
        resultArguments["day"] = param["day"] ?: ""
        resultArguments["coin"] = vo.coin ?: "0"
        resultArguments["totalCoin"] = vo.total_coin ?: "0"
        resultArguments["bonus"] = vo.bonus ?: "0"
        resultArguments["finished"] = vo.isFinished
        resultArguments["uuid"] = vo.uuid ?: ""
        resultArguments["result"] = 200

        val list = ArrayList<TodaySignVo>()
        for (r in voList.record_list) {
            val todaySignVo = TodaySignVo()
            todaySignVo.status = r.status
            todaySignVo.bonus = r.bonus
            todaySignVo.date = r.day
            todaySignVo.value = r.coin
            list.add(todaySignVo)
        }
        activity.runOnUiThread(SignRecordRunnable(resultArguments, activity,
                Ref.ObjectRef<ArrayList<TodaySignVo>>().apply { element = list },
                Ref.ObjectRef<ToDaySignRecordVo>().apply { element = voList },
                Ref.IntRef().apply { element = index },
                Ref.ObjectRef<HashMap<String, Any>>().apply { element = resultArguments }, result))
    }

    private fun reply(code: Int, msg: String) {
        resultArguments["do_sign"] = false
        resultArguments["show_sign"] = false
        resultArguments["result"] = code
        resultArguments["msg"] = msg
        MethodChannelUtil.sendUIthread(activity, result, resultArguments)
    }
}
