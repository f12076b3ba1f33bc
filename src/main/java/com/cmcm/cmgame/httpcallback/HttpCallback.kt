package com.cmcm.cmgame.httpcallback

/**
 * HttpEngine 的请求回调
 */
interface HttpCallback {
    fun onStart() {
        onBefore()
    }

    fun onBefore()

    fun onSuccess(responseBody: String, isCache: Boolean, writeCache: () -> Unit,
                  readCache: () -> String, cacheAvailable: Boolean)

    fun onError(code: Int, exception: Exception)

    fun onFinish()

    /** 宿主注销时释放 */
    fun release() {
        destroy()
    }

    fun destroy()
}
