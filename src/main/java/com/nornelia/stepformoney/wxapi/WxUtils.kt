/*
 * Builds the query-string path for the index page from the step count plus device, version,
 * channel, account and token values. All values are read fresh from their helpers on each call.
 */
package com.nornelia.stepformoney.wxapi

import android.content.Context
import android.os.Build
import veltevia.cmflutterplugin.kinfoc.InfocDeviceInfo
import com.cmcm.cn.loginsdk.login2.LoginUtils2
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils
import com.cmcm.stimulate.giftad.AppChannel
import com.telbenex.keyboard.commonutils.AppEnvUtils

class WxUtils {
    companion object {
        /**
         * Each value is appended as its string form without encoding, and a null value is written
         * as the text null.
         */
        fun getMiniProgramPath(context: Context, steps: Int): String {
            val xaid = InfocDeviceInfo.getDeviceId(context)
            val ver = AppEnvUtils.getAppVersionCode()
            val model = Build.MODEL
            val brand = Build.BRAND
            val cn = AppChannel.getChannel(context)
            val uid = AppSaveAccountInfoUtils.getUserOpenIDX(context)
            val devUid = AppEnvUtils.getDeviceId3(context)
            val appToken = LoginUtils2.getAccessToken(context)
            val deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context)
            val path = StringBuilder()
            // appSteps is appended first, so it alone follows the question mark and every later
            // parameter starts with an ampersand.
            path.append("pages/index/index?")
            path.append("appSteps=").append(steps)
            path.append("&xaid=").append(xaid)
            path.append("&ver=").append(ver)
            path.append("&model=").append(model)
            path.append("&brand=").append(brand)
            path.append("&uid=").append(uid)
            path.append("&cn=").append(cn)
            // This build id is a fixed constant and is not read at runtime.
            path.append("&buildid=").append("20191101141302")
            path.append("&devUid=").append(devUid)
            path.append("&app_token=").append(appToken)
            path.append("&device_token=").append(deviceToken)
            // trim removes only leading and trailing whitespace, so spaces inside a value such as
            // the model name stay in the path.
            return path.toString().trim()
        }

    }

}
