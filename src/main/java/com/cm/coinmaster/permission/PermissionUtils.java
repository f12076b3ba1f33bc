/*
 * Static helpers shared by the permission classes: filtering out permissions already held,
 * forwarding a request to ActivityCompat, and reducing a grant-result array to one yes or no.
 */
package com.cm.coinmaster.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static List<String> findDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            // Keeps input order and duplicates. Any check result other than 0 counts as denied.
            if (ContextCompat.checkSelfPermission(context, p) != 0) {
                denied.add(p);
            }
        }
        return denied;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] deniedPermissions) {
        ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
    }

    /**
     * An empty array means the request was cancelled and gives false.
     */
    public static boolean allGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // For example, {0, -1} gives false and {0, 0} gives true.
        for (int result : grantResults) {
            if (result != 0) {
                return false;
            }
        }
        return true;
    }
}
