package com.nornelia.stepformoney.utils.net

import android.content.Context
import android.provider.Settings
import com.cmcm.cn.loginsdk.login2.LoginUtils2
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils
import com.cmcm.stimulate.giftad.AppChannel
import com.telbenex.keyboard.DeviceInfoHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The app backend's client. Paths are taken under BASE_URL; withCommon adds the account and device
 * parameters (app_token, device_token, apkversion, apkchannel, xaid). async false runs the call on the
 * caller's thread and then calls back there.
 */
class ApiClient private constructor() {

    private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

    companion object {
        const val BASE_URL = "https://api.example"

        @JvmStatic
        val instance: ApiClient = ApiClient()
    }

    private fun url(path: String): String = if (path.startsWith("http")) path else BASE_URL + path

    fun commonParams(context: Context?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (context == null) {
            return map
        }
        map["app_token"] = LoginUtils2.getAccessToken(context) ?: ""
        map["device_token"] = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context) ?: ""
        map["apkversion"] = DeviceInfoHelper.getVersionCode().toString()
        map["apkchannel"] = AppChannel.getChannel(context) ?: ""
        map["xaid"] = try {
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
        return map
    }

    private fun allParams(context: Context?, withCommon: Boolean, params: Map<String, *>?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (withCommon) {
            map.putAll(commonParams(context))
        }
        params?.forEach { (k, v) -> if (v != null) map[k] = v.toString() }
        return map
    }

    private fun form(params: Map<String, String>): RequestBody {
        val body = FormBody.Builder()
        params.forEach { (k, v) -> body.add(k, v) }
        return body.build()
    }

    private fun enqueue(request: Request, async: Boolean, callback: Callback) {
        val call = client.newCall(request)
        if (async) {
            call.enqueue(callback)
            return
        }
        val response: Response
        try {
            response = call.execute()
        } catch (e: IOException) {
            callback.onFailure(call, e)
            return
        }
        callback.onResponse(call, response)
    }

    /** POSTs params (and the common ones) as a form. */
    fun post3(path: String, context: Context?, withCommon: Boolean, params: Map<String, *>?, async: Boolean, callback: Callback) {
        enqueue(Request.Builder().url(url(path)).post(form(allParams(context, withCommon, params))).build(), async, callback)
    }

    fun post(path: String, context: Context?, withCommon: Boolean, params: Map<String, *>?, async: Boolean, callback: Callback) {
        post3(path, context, withCommon, params, async, callback)
    }

    fun postForm(path: String, context: Context?, withCommon: Boolean, params: Map<String, *>?, async: Boolean, callback: Callback) {
        post3(path, context, withCommon, params, async, callback)
    }

    /** GETs path with params (and the common ones) in the query. */
    fun request(path: String, context: Context?, withCommon: Boolean, params: Map<String, *>?, async: Boolean, callback: Callback) {
        val url = HttpUrl.parse(url(path))!!.newBuilder()
        allParams(context, withCommon, params).forEach { (k, v) -> url.addQueryParameter(k, v) }
        enqueue(Request.Builder().url(url.build()).get().build(), async, callback)
    }

    fun requestWithParams(path: String, context: Context?, withCommon: Boolean, params: Map<String, *>?, callback: Callback) {
        request(path, context, withCommon, params, true, callback)
    }

    /** POSTs data as a JSON body to url. */
    fun postJson(url: String, data: ByteArray, callback: Callback) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        enqueue(Request.Builder().url(url(url)).post(body).build(), true, callback)
    }

    /** Uploads the avatar file and/or the nick name of the signed-in user. */
    fun uploadUserInfo(avatar: File?, nickName: String?, context: Context?, callback: Callback) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        commonParams(context).forEach { (k, v) -> body.addFormDataPart(k, v) }
        if (nickName != null) {
            body.addFormDataPart("nickname", nickName)
        }
        if (avatar != null) {
            body.addFormDataPart("avatar", avatar.name, RequestBody.create(MediaType.parse("image/png"), avatar))
        }
        enqueue(Request.Builder().url(url("/1/api/user/update")).post(body.build()).build(), true, callback)
    }
}
