/*
 * Decides whether to explain permissions first in an AskPermissionDialog or to request them at
 * once through PermissionsManager. With showTip false it always requests directly. With showTip
 * true it reads and clears a one-time new-install flag kept in PreferenceStore.
 */
package com.nornelia.stepformoney.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.telbenex.keyboard.commonutils.prefs.PreferenceStore;

import java.util.List;

public class PermissionTipLauncher {

    private static final boolean DEBUG_MODE = false;
    private static final String newInstallKey = "new_install";

    private static final String TAG = "PermissionShowTip";

    public static void showTipOrRequest(boolean showTip, Activity activity, String... requestPermissions) {
        if (showTip) {
            boolean isNewInstall = consumeNewInstallFlag();
            // The loop amounts to an OR, because once isNewInstall is true every later step keeps
            // it true. The result is true if the install flag was set or any permission would show
            // a rationale. Example: flag false and rationale states [true, false] give true after
            // the first step, and it stays true.
            for (int i = 0; i < requestPermissions.length; i++) {
                if (isNewInstall || ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermissions[i])) {
                    isNewInstall = true;
                } else {
                    isNewInstall = false;
                }
            }
            if (isNewInstall) {
                List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(activity, requestPermissions);
                // The explanation dialog appears only if some permission is still missing;
                // otherwise nothing is requested on this path.
                if (!deniedPermissions.isEmpty()) {
                    new AskPermissionDialog(activity).show();
                }
            } else {
                PermissionsManager.getInstance(activity).requestPermissions(null, activity, requestPermissions);
            }
        } else {
            PermissionsManager.getInstance(activity).requestPermissions(null, activity, requestPermissions);
        }
    }

    /**
     * @return true -> is new install
     */
    private static boolean consumeNewInstallFlag() {
        // Reads and then clears the flag. Only the first call sees true, which is also the default
        // when the key is absent.
        PreferenceStore pinzouzouPrefs = PreferenceStore.getInstance();
        boolean isNewInstall = pinzouzouPrefs.getBoolean(newInstallKey, true);
        pinzouzouPrefs.putBoolean(newInstallKey, false);
        return isNewInstall;
    }
}
