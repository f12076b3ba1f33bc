/*
 * Launches other apps from a Context, either by package name through the PackageManager's launch
 * intent or by a URL opened with ACTION_VIEW, and reports whether a package is installed. On the
 * failure paths it handles, it shows a short toast and returns false, so callers can act on the
 * Boolean result alone.
 */
package com.nornelia.stepformoney.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

class AppLauncher {
    companion object {
        /**
         * Returns true only when the package has a launch intent, at least one activity resolves
         * that intent, and startActivity does not throw; every other path shows the toast and
         * returns false.
         */
        fun launchApp(context: Context, packageName: String): Boolean {
            if (!TextUtils.isEmpty(packageName)) {
                val packageManager = context.packageManager
                val i = packageManager.getLaunchIntentForPackage(packageName)
                if (i != null) {
                    // NEW_TASK is set because the context may not be an Activity, and starting an
                    // activity from a non-Activity context requires this flag.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Resolving the launch intent again catches a launch intent that no installed
                    // activity matches before startActivity is tried.
                    val list = packageManager.queryIntentActivities(i, 0)
                    return if (list.isEmpty()) {
                        Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT)
                            .show()
                        false
                    } else {
                        try {
                            context.startActivity(i)
                            true
                        } catch (ex: Exception) {
                            Toast.makeText(
                                context,
                                "Unable to open app",
                                Toast.LENGTH_SHORT
                            ).show()
                            false
                        }
                    }
                }
            }
            // Reached when the package name is empty or the package has no launch intent.
            Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT).show()
            return false
        }

        fun launchAppByUrl(context: Context, url: String): Boolean {
            return if (!TextUtils.isEmpty(url)) {
                // Uri.parse does not validate the string, so the system chooses whichever app
                // handles the URI.
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(i)
                true
            } else {
                Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT)
                    .show()
                false
            }
        }

        /**
         * An unknown package makes getPackageInfo throw NameNotFoundException, which yields false,
         * as any other exception does.
         */
        fun isAppInstalled(context: Context, pkg_name: String): Boolean {
            val packageManager: PackageManager = context.packageManager
            try {
                if (packageManager.getPackageInfo(pkg_name, PackageManager.GET_ACTIVITIES) != null) {
                    return true
                }
            } catch (ignored: PackageManager.NameNotFoundException) {

            } catch (ignored: Exception) {

            }
            return false
        }
    }
}
