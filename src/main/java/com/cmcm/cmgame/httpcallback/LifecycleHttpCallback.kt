/*
 * Parses JSON response bodies into a caller-supplied data class and passes request lifecycle
 * events to optional lambdas, each posted to the main thread. The constructor registers the
 * instance with HttpCallbackManager under its host, and onFinish unregisters it. onSuccess first
 * decodes a ResponseBean: a zero code delivers data, while other codes either retry with the
 * cached body or go to onError. destroy nulls every lambda, and the setters return this so they
 * can be chained.
 */
package com.cmcm.cmgame.httpcallback

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import com.cmcm.cmgame.http.HttpCallbackManager
import com.cmcm.cmgame.http.HttpEngine
import com.cmcm.cmgame.http.Placeholder
import com.cmcm.cmgame.http.ReflectUtil
import com.cmcm.cmgame.http.ResponseBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

/**
 * 绑定宿主（Activity、Fragment）的HttpCallback，构造时按宿主注册到HttpCallbackManager
 */
open class LifecycleHttpCallback<DataBean>
(private val dataClass: Class<DataBean>, private val host: Any) : HttpCallback {

    /**
     * Each lambda stays null until its setter is called and is reset by destroy; the ?. calls skip
     * a missing listener.
     */
    private var successCallback: ((data: DataBean, isCache: Boolean) -> Unit)? = null
    private var beforeCallback: (() -> Unit)? = null
    private var errorCallback: ((code: Int, e: Exception) -> Unit)? = null
    private var finishCallback: (() -> Unit)? = null

    private var createTime: Long = System.currentTimeMillis()

    /**
     * Bound to the main looper, so every listener runs on the UI thread whichever thread calls
     * these HttpCallback methods.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        if (host !is Activity && host !is Fragment && host !is HttpCallbackManager.NaturalLife) {
            RuntimeException("Host just can be Activity、Fragment or NaturalLife.")
        } else {
            // The matching unregister call in onFinish uses the same host.
            HttpCallbackManager.register(host, this)
        }
    }

    override fun onBefore() {
        // Listener exceptions are caught and printed inside the posted runnable, so they do not
        // escape into the main-thread message loop.
        mainHandler.post {
            try {
                beforeCallback?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSuccess(responseBody: String, isCache: Boolean, writeCache: () -> Unit,
                           readCache: () -> String, cacheAvailable: Boolean) {
        var isCache = isCache
        var responseBody = responseBody
        // The labeled loop normally runs once; it repeats only when a read-cache error code
        // replaces responseBody with a non-empty cached body, which is then parsed with isCache
        // set to true.
        track@ while (true) {
            try {
                val gson = Gson()
                val apiResponse = gson.fromJson<ResponseBean>(responseBody, ResponseBean::class.java)
                        .apiResponse()
                // A null apiResponse falls through to break, and no listener is invoked.
                if (apiResponse != null) {
                    if (apiResponse.code() == 0) {
                        // Placeholder requests do not parse the body into dataClass; ReflectUtil
                        // builds the instance instead.
                        if (dataClass == Placeholder::class.java) {
                            val data = ReflectUtil.create<DataBean>(dataClass)
                            mainHandler.post {
                                try {
                                    successCallback?.invoke(data, isCache)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            val data = gson.fromJson(responseBody, dataClass)
                            mainHandler.post {
                                try {
                                    successCallback?.invoke(data, isCache)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Only bodies fresh from the network are written to the cache; a body read
                        // from the cache is not written back.
                        if (!isCache) {
                            writeCache.invoke()
                        }
                    } else {
                        // 命中可读缓存的错误码时改用缓存内容重新解析，缓存为空则直接结束
                        if (cacheAvailable && HttpEngine.readCacheCodes.contains(apiResponse.code())) {
                            responseBody = readCache.invoke()
                            if (responseBody.isNotEmpty()) {
                                isCache = true
                                continue@track
                            }
                        } else {
                            onError(apiResponse.code(), Exception(apiResponse.message()))
                        }
                    }
                }
            } catch (e: Exception) {
                // Gson parse failures map to -104, and any other exception, including one from
                // readCache or writeCache, maps to -100; malformed JSON therefore gives
                // onError(-104, e).
                if (e is JsonParseException || e is JsonIOException || e is JsonSyntaxException) {
                    onError(-104, e)
                } else {
                    onError(-100, e)
                }
            }

            break
        }
    }

    override fun onError(code: Int, exception: Exception) {
        mainHandler.post {
            try {
                errorCallback?.invoke(code, exception)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFinish() {
        mainHandler.post {
            try {
                finishCallback?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs in finally, so the host is unregistered even when finishCallback throws.
                HttpCallbackManager.unregister(host, this)
            }
        }
    }

    /**
     * Lets subclasses reach the success listener.
     */
    protected fun getSuccessCallback(): ((data: DataBean, isCache: Boolean) -> Unit)? {
        return successCallback
    }

    override fun destroy() {
        // Runnables already posted to mainHandler find null lambdas when they run and do nothing.
        successCallback = null
        errorCallback = null
        beforeCallback = null
        finishCallback = null
    }


    /**
     * 设置请求成功后的回调
     */
    fun setSuccessCallback(listener: (data: DataBean, isCache: Boolean) -> Unit)
            : LifecycleHttpCallback<DataBean> {
        successCallback = listener
        return this
    }

    /**
     * 设置请求发生错误的回调
     */
    fun setErrorCallback(listener: (code: Int, e: Exception) -> Unit)
            : LifecycleHttpCallback<DataBean> {
        this.errorCallback = listener
        return this
    }

    /**
     * 设置请求结束后的回调
     */
    fun setFinishCallback(listener: () -> Unit)
            : LifecycleHttpCallback<DataBean> {
        this.finishCallback = listener
        return this
    }
}
