package com.cmcm.cmgame.http

import com.google.gson.JsonObject

/**
 * 公共请求参数，子类填入字段后输出JSON
 */
abstract class BaseParamBuilder {
    private val params = JsonObject()

    protected fun params(): JsonObject = params

    abstract fun build(): String
}
