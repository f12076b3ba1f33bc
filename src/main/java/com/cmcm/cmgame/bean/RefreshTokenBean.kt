package com.cmcm.cmgame.bean

import com.google.gson.annotations.SerializedName

/** 刷新token的返回 */
class RefreshTokenBean {
    @SerializedName("token")
    var token: String? = null
}
