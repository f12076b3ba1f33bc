/*
 * Stateless helpers that check and request runtime permissions. PermissionsManager uses them to
 * filter out permissions already granted, to issue requests and to judge results.
 */
package com.nornelia.stepformoney.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Returns a new list of the requested permissions that are not granted, in input order.
     * Duplicates in the input are kept, and an empty input gives an empty list.
     */
    public static List<String> getDeniedPermissions(Context context, String... requestPermissions) {
        List<String> permissions = new ArrayList<>();
        for (String permission : requestPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /**
     * Takes the request code before the array, the reverse of PermissionHelper.requestPermissions.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * An empty results array means the request was cancelled and counts as not granted.
     */
    public static boolean allGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // Example: [GRANTED, DENIED] returns false at the second entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether all given permissions are granted; always true before Android 6.0.
     */
    public static boolean hasAllPermissions(Context context, String... requiredPermissions) {
        boolean allGranted = true;
        // On API 23 and later the loop stops at the first missing permission. An empty permission
        // list gives true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        return allGranted;
    }
}
