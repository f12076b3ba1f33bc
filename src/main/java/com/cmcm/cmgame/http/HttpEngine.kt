/*
 * Runs requests asynchronously on one shared OkHttpClient and reports the outcome through
 * HttpCallback. post() creates a POST HappyRequest, optionally preloaded with ParamBuilder's
 * common parameters, and HappyRequest.execute comes back here. Callbacks arrive as onStart, then
 * onSuccess or onError, then onFinish. Error codes are -101 for no network, -100 for a transport
 * failure or a non-2xx response, and -104 for an empty body.
 */
package com.cmcm.cmgame.http

import android.accounts.NetworkErrorException
import com.cmcm.cmgame.httpcallback.HttpCallback
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.NetworkUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 基于OkHttp的异步请求，结果通过[HttpCallback]回调。
 */
object HttpEngine {

    private val okHttpClient: OkHttpClient

    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    val readCacheCodes = intArrayOf(5101001, 5001001, 5101005)

    fun post(withCommon: Boolean = true): HappyRequest {
        return if (withCommon) {
            // With withCommon true, ParamBuilder's output becomes the value of the "common" field
            // in the POST body.
            HappyRequest(HttpMethod.POST).setCommonParams(ParamBuilder().build())
        } else {
            HappyRequest(HttpMethod.POST)
        }
    }


    fun execute(request: Request, callback: HttpCallback?, cacheMode: Int) {
        // onStart and any no-network error run on the caller's thread, while the other callbacks
        // come from OkHttp's background callback thread.
        callback?.onStart()
        // 1.判断网络连接情况
        if (!NetworkUtil.isNetworkAvailable(AppGlobals.getAppContext())) {
            callback?.onError(-101, NetworkErrorException("No network."))
            callback?.onFinish()
            return
        }

        // 2.请求，处理回调
        val call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                if (response?.isSuccessful == true) {
                    // cacheAvailable is false here, so the save lambda passed to onSuccess does
                    // nothing.
                    handleResponseSuccess(request, response, callback, false)
                } else {
                    handleResponseFailed(request, response, callback, false)
                    // The body is closed on failure so the connection is released, because the
                    // success path frees it only when it reads the body.
                    response?.body()?.close()
                }
                callback?.onFinish()
            }

            override fun onFailure(call: Call?, e: IOException?) {
                callback?.onError(-100, e
                        ?: RuntimeException("Response was failure and IOException was null."))
                callback?.onFinish()
            }
        })
    }

    private fun handleResponseSuccess(request: Request, response: Response, callback: HttpCallback?, cacheAvailable: Boolean) {
        // string() loads the whole body into memory and closes it, and a null body is treated as
        // empty, which produces -104.
        val responseBody = response.body()?.string() ?: ""
        if (responseBody.isEmpty()) {
            callback?.onError(-104, RuntimeException("Response's body was empty."))
        } else {
            // The callback receives the body plus save and read lambdas, so it decides whether and
            // when caching happens.
            callback?.onSuccess(responseBody, false, {
                if (cacheAvailable) {
                    saveCache(request.url().toString(), responseBody)
                }
            }, {
                readCache(request.url().toString())
            }, cacheAvailable)
        }
    }

    private fun saveCache(url: String, responseBody: String) {
    }

    private fun readCache(url: String): String {
        return ""
    }

    private fun handleResponseFailed(request: Request, response: Response?, callback: HttpCallback?, cacheAvailable: Boolean) {
        callback?.onError(-100, RuntimeException("Response was failure."))
    }

    init {
        // Object initialization runs once on first access, so every request shares this client.
        okHttpClient = createClient()
    }
}
