package com.cmcm.cmgame.bean

import com.google.gson.annotations.SerializedName

/** 用户基础信息 */
class UserInfoBean2 {
    @SerializedName("uid")
    var uid: Long = 0

    @SerializedName("user_name")
    var userName: String = ""

    @SerializedName("access_token")
    var accessToken: String = ""

    /** 1为游客 */
    @SerializedName("tourist_flag")
    var touristFlag: Int = 1
}
