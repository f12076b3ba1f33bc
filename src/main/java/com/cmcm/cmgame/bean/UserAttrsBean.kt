package com.cmcm.cmgame.bean

import com.google.gson.annotations.SerializedName

/** 用户扩展信息 */
class UserAttrsBean {
    @SerializedName("nick_name")
    var nickName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null
}
