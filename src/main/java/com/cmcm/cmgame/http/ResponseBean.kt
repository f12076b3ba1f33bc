package com.cmcm.cmgame.http

import com.google.gson.annotations.SerializedName

/**
 * 所有接口返回的公共部分 {"resp_common":{"ret":0,"msg":"..."}, ...}
 */
class ResponseBean {
    @SerializedName("resp_common")
    var respCommon: RespCommon? = null

    fun apiResponse(): RespCommon? = respCommon

    class RespCommon {
        @SerializedName("ret")
        var ret: Int = -1

        @SerializedName("msg")
        var msg: String? = null

        fun code(): Int = ret

        fun message(): String? = msg
    }
}
