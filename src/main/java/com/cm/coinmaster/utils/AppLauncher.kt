/*
 * Static helpers for reaching other apps and links. isPackageInstalled asks the PackageManager,
 * openApp launches a package's launch activity, and openUrl hands a URL to whatever app handles
 * ACTION_VIEW. Both open methods return whether they started something, and they show a short
 * toast when they did not.
 */
package com.cm.coinmaster.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

class AppLauncher {
    companion object {
        /**
         * Any exception, not only NameNotFoundException, yields false. GET_ACTIVITIES only adds
         * activity data to the returned info and does not change the result.
         */
        fun isPackageInstalled(context: Context, pkg_name: String) =
                try {
                    context.packageManager.getPackageInfo(pkg_name, PackageManager.GET_ACTIVITIES) != null
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                } catch (e: Exception) {
                    false
                }

        fun openApp(context: Context, packageName: String): Boolean {
            if (!TextUtils.isEmpty(packageName)) {
                val packageManager: PackageManager = context.packageManager
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                if (null != intent) {
                    var appStartedSuccessfully = false
                    // NEW_TASK is needed because the context may not be an Activity. Starting an
                    // activity from a non-activity context without this flag throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Checks that the launch intent resolves to at least one activity before
                    // starting it. Zero matches, like a missing launch intent or a thrown start,
                    // falls through to the toast.
                    val resolveInfos = packageManager.queryIntentActivities(intent, 0)
                    if (resolveInfos.size != 0) {
                        try {
                            context.startActivity(intent)
                            appStartedSuccessfully = true
                        } catch (e: Exception) {
                            appStartedSuccessfully = false
                        }
                    }

                    if (appStartedSuccessfully) {
                        return true
                    }
                }
            }

            Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT).show()
            return false
        }

        fun openUrl(context: Context, url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                // Only an empty url is rejected. Any other url returns true as soon as
                // startActivity returns, whatever its scheme.
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                return true
            }
            Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT).show()
            return false
        }
    }
}
