/*
 * Checks and requests two runtime permissions, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. The
 * getMissing methods list the ungranted permissions on API 23 and above. The boolean methods turn
 * that list into a result using the context from AppGlobals, and requestPermissions asks for both
 * through ActivityCompat when any is missing.
 */
package com.cmcm.cmgame.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean lacksPermissions() {
        Context context = AppGlobals.getAppContext();
        List<String> permissions = getMissingPermissions(context);
        // Returns true when nothing is missing. That covers an empty list, and also null, which is
        // returned when there is no app context or the device is below API 23.
        return permissions == null || permissions.size() == 0;
    }

    @TargetApi(23)
    public static List<String> getMissingPermissions(Context context) {
        List<String> missingPermissions = null;
        // Below API 23 no runtime check is made, so null is returned instead of a list.
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .M) {
            missingPermissions = new ArrayList<>();
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            if (context.checkSelfPermission(android.Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return missingPermissions;
    }


    public static boolean lacksPhonePermission() {
        Context context = AppGlobals.getAppContext();
        List<String> permissions = getMissingPhonePermissions(context);
        return permissions == null || permissions.size() == 0;
    }

    @TargetApi(23)
    public static List<String> getMissingPhonePermissions(Context context) {
        List<String> missingPermissions = null;
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .M) {
            missingPermissions = new ArrayList<>();
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
            }
        }
        return missingPermissions;
    }

    public static void requestPermissions(Activity activity) {
        // Requests only when lacksPermissions is false, meaning at least one permission is
        // missing. Both are requested together with request code 10, which the activity's result
        // callback receives.
        if(!lacksPermissions()) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission
                    .READ_PHONE_STATE, android.Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 10);
        }
    }
}
