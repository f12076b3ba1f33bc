/*
 * Assembles the request parameter set from app, device, account and clock values into the params()
 * object inherited from BaseParamBuilder, then returns its string form. Each build call reads
 * these values fresh.
 */
package com.cmcm.cmgame.http

import android.content.Context
import com.cmcm.cmgame.account.AccountRequest
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.AppVersion
import com.cmcm.cmgame.util.DeviceUtil

class ParamBuilder : BaseParamBuilder() {

    companion object {
        const val ACCESS_KEY = "YOUR_ACCESS_KEY"
    }

    override fun build(): String {
        val context: Context = AppGlobals.getAppContext()

        params().addProperty("app_id", AppGlobals.getChannel())
        params().addProperty("device_id", DeviceUtil.getAndroidId(context))
        params().addProperty("client_ver", AppVersion.getVersionCode(context).toString())
        params().addProperty("client_cn", "")
        params().addProperty("client_iid", AppGlobals.getBuildVersion())
        params().addProperty("token", AccountRequest.getPracticeAccessToken())
        params().addProperty("uid", AppGlobals.getServerTime().toString())
        // Milliseconds are divided down to whole seconds, e.g. 1700000000123 becomes "1700000000".
        params().addProperty("echo_token", (System.currentTimeMillis() / 1000).toString())
        params().addProperty("access_key", ACCESS_KEY)

        // The result is whatever params() holds at this point, including any properties added
        // before build ran.
        return params().toString()
    }
}
