package com.cmcm.cmgame.bean

import com.google.gson.annotations.SerializedName

/** 游客登入的返回 */
class LoginInfoBean {
    @SerializedName("user_info")
    var userInfo: UserInfoBean2 = UserInfoBean2()

    @SerializedName("user_attrs")
    var userAttrs: UserAttrsBean? = null
}
