/*
 * Builds an OkHttp GET or POST request from chained setters and hands it to HttpEngine for
 * asynchronous execution. Callers must set the URL, and for POST the common parameters, before
 * execute, which picks a builder by the method given to the constructor. POST requests wrap
 * commonParams in a JSON body and carry a header computed by a native call, so the companion loads
 * the native library when the class is initialized.
 */
package com.cmcm.cmgame.http

import android.net.Uri
import android.text.TextUtils
import com.cmcm.cmgame.httpcallback.HttpCallback
import com.cmcm.cmgame.util.AppGlobals
import com.gm.commonlib.gpvm
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HappyRequest(private val method: HttpMethod) {

    private val paramsForGet: MutableMap<String, String> = mutableMapOf()

    /**
     * Must be set through setRequestUrl before execute, otherwise building the request throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestUrl: String
    private var commonParams: String = ""
    private var cacheMode: Int = 0

    fun setRequestUrl(url: String): HappyRequest {
        this.requestUrl = url
        return this
    }

    /**
     * 外部逻辑完成，仅做添加动作。
     */
    fun setCommonParams(param: String): HappyRequest {
        this.commonParams = param
        return this
    }

    fun execute(callback: HttpCallback?) {
        HttpEngine.execute(buildRequest(), callback, cacheMode)
    }

    private fun buildRequest(): Request {
        return when (method) {
            HttpMethod.GET -> generateGetReq()
            HttpMethod.POST -> generatePostReq()
        }
    }

    /**
     * GET请求暂时不处理[commonParams]
     */
    private fun generateGetReq(): Request {
        val builder = Request.Builder()
        var uriBuilder: Uri.Builder = Uri.parse(requestUrl).buildUpon()
        // Uri.Builder encodes each key and value as it appends them to the query string.
        for ((key, value) in paramsForGet) {
            uriBuilder = uriBuilder.appendQueryParameter(key, value)
        }
        return builder.url(uriBuilder.build().toString()).get().build()
    }

    private fun generatePostReq(): Request {
        // commonParams is inserted as the raw JSON value, e.g. {"a":1} gives {"common":{"a":1}}.
        val receBody = "{\"common\":${commonParams}}"
        val build = Request.Builder()
        if (!TextUtils.isEmpty(receBody)) {
            // 由native层计算请求体签名
            val temp = gpvm.stringFromJNI(receBody, receBody.length)
            val temp2 = "${AppGlobals.getChannel()}:ACCESS_KEY_PLACEHOLDER"
            build.post(RequestBody.create(MediaType.parse("application/octet-stream"), receBody))
                    .addHeader("X-Md5-Secret", temp)
                    .addHeader("X-Access-Key", temp2)
        }
        return build.url(requestUrl).build()
    }

    companion object {
        init {
            System.loadLibrary("native-gamesdk")
        }
    }
}
