/*
 * Handles the install-referrer broadcast. It parses the referrer query off the main thread and may
 * store the result. utm_source and utm_content are stored only when the saved source is empty or
 * "10", and in that case the cached report parameters in CMApplication are cleared. After parsing,
 * the install-referral forward flag is set once.
 */
package com.cm.coinmaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import java.net.URLDecoder

class InstallReferrerReceiver : BroadcastReceiver() {
    /**
     * Filled by parseReferrer and cleared only when the referrer extra is empty. A later non-empty
     * referrer overwrites keys with the same name.
     */
    private val referrerParams = HashMap<String, String>()

    override fun onReceive(context: Context?, intent: Intent?) {
        // A new thread runs the parsing and storing, so onReceive returns at once.
        Thread(Runnable {
            processReferrer(context, intent)
        }).start()
    }

    private fun processReferrer(context: Context?, intent: Intent?) {
        parseReferrer(context, intent)
        // The flag is set after parsing, whether or not anything was stored.
        if (context != null && !context.isInstallReferralIntentForward()) {
            context.setInstallReferralIntentForward(true)
        }
    }

    private fun parseReferrer(context: Context?, intent: Intent?) {
        try {
            val action = intent?.action ?: return
            // Any other action is ignored without changes.
            val isInstallReferrerAction = action == "com.android.vending.INSTALL_REFERRER"
            if (isInstallReferrerAction) {
                val rawReferrerString = intent?.getStringExtra("referrer")
                if (TextUtils.isEmpty(rawReferrerString)) {
                    referrerParams.clear()
                    return
                }

                // The whole string is decoded before splitting.
                // "utm_source%3Dabc%26utm_content%3Dx" becomes two pairs, and an encoded & or =
                // inside a value also splits. "a=b=c" stores a→b and drops the rest.
                val referrerString = URLDecoder.decode(rawReferrerString, "UTF-8")
                for (single in referrerString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                    val pair = single.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // An item with no "=" or no value is skipped, and the other items are still stored.
                    if (pair.size < 2) continue
                    referrerParams[pair[0]] = pair[1]
                }
                val utm_source = referrerParams["utm_source"]
                val utm_content = referrerParams["utm_content"]
                val installSource = context?.let { it.getUtmSource() }
                context ?: return
                // Only an empty stored source or the source "10" gets replaced
                if ((context == null || installSource == null || installSource.isNotEmpty()) && "10" != installSource) {
                    return
                }
                if (utm_content != null) {
                    context.setUtmContent(utm_content)
                }
                if (utm_source != null) {
                    context.setUtmSource(utm_source)
                }
                // Clearing this makes the next getDeviceId call rebuild the report parameters.
                CMApplication.channel = null
            }
        } catch (ex: Exception) {
            Log.e("InstallReferrerReceiver", ex.toString())
        }

    }

    companion object
}
