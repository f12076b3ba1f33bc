/*
 * Context extension properties for device and install data. The SIM operator code is split into
 * MCC and MNC, the first install time comes from the package manager, and a 32-character id is
 * built from ANDROID_ID. The operator reads catch exceptions, and any failed read or too-short
 * code gives an empty string.
 */
package veltevia.cmflutterplugin.util2

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * 获取运营商MNC
 */
val Context.mnc: String
    get() {
        val tm: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator: String? = null
        try {
            operator = tm.simOperator
        } catch (e: Exception) {
        }
        var mnc = ""
        if (operator != null && operator.length >= 5) {
            // The operator string is MCC followed by MNC, so "46001" gives "01".
            mnc = operator.substring(3, 5)
        }
        return mnc
    }

/**
 * 获取运营商MCC
 */
val Context.mcc: String
    get() {
        var result = ""
        try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val operator: String? = tm.simOperator
            if (operator != null && operator.length >= 3) {
                // For "46001", this takes "460".
                result = operator.substring(0, 3)
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
        }
        return result
    }

/**
 * 获取App首次安装的时间（毫秒）
 */
val Context.firstInstallTime: Long
    get() {
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        return pInfo.firstInstallTime
    }

/**
 * 获取uuid
 */
val Context.uuid: String
    get() {
        var uuidBuffer = ""
        val androidCursorId = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val sbu = StringBuilder()
        // Left-pads with zeros to 32 characters. A 16-character id gets 16 zeros, a null id gives
        // 32 zeros, and an id of 32 or more characters gets none.
        for (i in 0 until (32 - (androidCursorId?.length ?: 0))) {
            sbu.append('0')
        }
        if (androidCursorId != null) {
            sbu.append(androidCursorId)
        }
        uuidBuffer = sbu.toString()
        return uuidBuffer
    }
