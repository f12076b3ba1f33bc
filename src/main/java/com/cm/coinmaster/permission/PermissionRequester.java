/*
 * Asks for permissions through PermissionManager with no result callback. Without the rationale
 * flag, the request is forwarded straight away. With the flag, AskPermissionDialog may be shown
 * first, and its OK button then makes the request.
 */
package com.cm.coinmaster.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.telbenex.keyboard.commonutils.c.SharedPrefsCache;

public class PermissionRequester {
    public static void request(boolean permissionRationale, Activity activity, String... permissions) {
        if (permissionRationale) {
            boolean isFirstInstall = isFirstInstall();
            boolean showReport = isFirstInstall;
            // Once showReport is true it stays true, so it ends as first-install OR any permission
            // having a rationale; for example, rationale flags [false, true] on a later run give
            // true.
            for (String p : permissions) {
                if (showReport || ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    showReport = true;
                } else {
                    showReport = false;
                }
            }
            if (showReport) {
                // On the dialog path nothing is requested here; if all permissions are already
                // held, not even the dialog is shown.
                if (!PermissionUtils.findDenied(activity, permissions).isEmpty()) {
                    AskPermissionDialog askPermissionDialog = new AskPermissionDialog(activity);
                    askPermissionDialog.show();
                    return;
                }
                return;
            }
            PermissionManager.getInstance(activity).request(null, activity, permissions);
            return;
        }
        PermissionManager.getInstance(activity).request(null, activity, permissions);
    }

    private static boolean isFirstInstall() {
        SharedPrefsCache prefsCache = SharedPrefsCache.getInstance();
        boolean isFirst            = prefsCache.getBoolean("new_install", true);
        // Clears the flag on first read, so only the first call after install sees true.
        prefsCache.putBoolean("new_install", false);
        return isFirst;
    }
}
