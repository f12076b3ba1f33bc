/*
 * Context extensions that read the SIM operator's country and network codes, the app's first
 * install time and the Android ID padded to 32 characters.
 */
package veltevia.cmflutterplugin.device

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

fun Context.getMobileNetworkCode(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var mnc: String? = null
    try {
        mnc = tm.simOperator
    } catch (ignored: Exception) {}
    // Characters 3 and 4 of the operator string: "310260" gives "26"; a null value or one shorter
    // than 5 characters gives "".
    return if (mnc != null && mnc.length >= 5) mnc.substring(3, 5) else ""
}

/**
 * 返回SIM卡的MCC
 */
fun Context.getMobileCountryCode(): String {
    try {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val mcc = tm.simOperator
        if (mcc != null && mcc.length >= 3) {
            return mcc.substring(0, 3)
        }
    } catch (ignored: Exception) {
    } catch (ignored: Throwable) {
    }
    return ""
}

fun Context.getInstallTime(): Long {
    // Exceptions from getPackageInfo are not caught here and reach the caller.
    val info = packageManager.getPackageInfo(packageName, 0)
    return info.firstInstallTime
}

fun Context.getAndroidId(): String {
    val androidId32: String? =
        Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
    // pad the id with leading zeros up to 32 characters
    val len = androidId32?.length ?: 0
    val deviceId = with(StringBuilder()) {
        // If the ID is longer than 32 characters, the count is negative, so nothing is padded; a
        // null ID gives 32 zeros.
        repeat(32 - len) {
            append('0')
        }
        if (androidId32 != null) {
            append(androidId32)
        }
        toString()
    }
    return deviceId
}
